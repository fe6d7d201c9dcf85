<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x004000</BC>
<R><TE><I>H1</I><S>60,9</S><L>0,0</L></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Headline</TX></DATA></ITEM>
<ITEM><I>H1</I><DATA><TX>Story</TX></DATA></ITEM></PGD>
</P>
