<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x400040</BC>
<R><TE><I>K1</I><S>60,9</S><L>0,0</L><BC>0x400040</BC><BCS>0x0000ff</BCS></TE></R>
<R><TE><I>K2</I><S>60,9</S><L>0,10</L><BC>0x400040</BC><BCS>0x0000ff</BCS></TE></R>
<R><TE><I>K3</I><S>60,9</S><L>0,20</L><BC>0x400040</BC><BCS>0x0000ff</BCS></TE></R>
<R><TE><I>K4</I><S>60,9</S><L>0,30</L><BC>0x400040</BC><BCS>0x0000ff</BCS></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Clips</TX></DATA></ITEM>
<ITEM><I>K1</I><DATA><TX>Goal!</TX><UR>/player.php</UR><PURL>http://127.0.0.1:8007/pv/clip1?c=1</PURL><TMT>Goal of the day</TMT></DATA></ITEM>
<ITEM><I>K2</I><DATA><TX>Highlights</TX><UR>/player2.php</UR><PURL>http://127.0.0.1:8007/pv/clip2?c=2</PURL></DATA></ITEM>
<ITEM><I>K3</I><DATA><TX>Live match</TX><UR>/player.php</UR><PURL>rtsp://127.0.0.1:8007/pv/live.3gp</PURL><TMT>Live</TMT></DATA></ITEM>
<ITEM><I>K4</I><DATA><TX>Damaged clip</TX><UR>/player.php</UR><PURL>http://127.0.0.1:8007/pv/clip3?c=3</PURL></DATA></ITEM></PGD>
</P>
