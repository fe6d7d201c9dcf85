<P><SST>7</SST><SRT>1</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC><R><TE><I>LV1</I><S>100,x20</S><L>0,0</L><BC>0</BC></TE></R></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Live</TX></DATA></ITEM><ITEM><I>LV1</I><DATA><TX>state ${s}</TX></DATA></ITEM><ITEM><I>TKID</I><DATA><TX>Drive ${s}</TX></DATA></ITEM></PGD>
</P>
