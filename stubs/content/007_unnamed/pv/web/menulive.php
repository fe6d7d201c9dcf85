<P><SST>1</SST><SRT>2</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x204020</BC>
<R><TE><I>D1</I><S>60,9</S><L>0,0</L><SDT>T</SDT></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Live menu</TX></DATA></ITEM>
<ITEM><I>D1</I><DATA><TX>The menu opens on each refresh</TX></DATA></ITEM></PGD>
</P>
