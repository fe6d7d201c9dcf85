<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x400000</BC>
<R><TE><I>N1</I><S>60,9</S><L>0,0</L><BCS>0x0000ff</BCS></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>News</TX></DATA></ITEM>
<ITEM><I>N1</I><DATA><TX>Headline</TX><UR>/headline.php</UR></DATA></ITEM></PGD>
</P>
