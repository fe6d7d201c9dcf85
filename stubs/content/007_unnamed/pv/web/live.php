<P><SST>7</SST><SRT>1</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x404000</BC>
<R><TE><I>V1</I><S>60,9</S><L>0,0</L></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Live</TX></DATA></ITEM>
<ITEM><I>V1</I><DATA><TX>Score ${s}</TX></DATA></ITEM></PGD>
</P>
