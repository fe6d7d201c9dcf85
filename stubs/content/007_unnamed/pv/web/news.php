<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x400000</BC>
<R><TE><I>N1</I><S>60,9</S><L>0,0</L><BC>0x400000</BC><BCS>0x0000ff</BCS></TE></R>
<R><TE><I>N2</I><S>60,9</S><L>0,10</L><BC>0x400000</BC><BCS>0x0000ff</BCS></TE></R>
<R><TE><I>N3</I><S>60,9</S><L>0,20</L><BC>0x400000</BC><BCS>0x0000ff</BCS></TE></R>
<R><TE><I>N4</I><S>60,9</S><L>0,30</L><BC>0x400000</BC><BCS>0x0000ff</BCS></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>News</TX></DATA></ITEM>
<ITEM><I>N1</I><DATA><TX>Headline</TX><UR>/headline.php</UR></DATA></ITEM>
<ITEM><I>N2</I><DATA><TX>Menu</TX><UR>/sdt.php</UR></DATA></ITEM>
<ITEM><I>N3</I><DATA><TX>Alerts</TX><UR>/sms.php</UR></DATA></ITEM>
<ITEM><I>N4</I><DATA><TX>Live menu</TX><UR>/menulive.php</UR></DATA></ITEM></PGD>
</P>
