<P>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC>
<R><AV><I>AV1</I><S>100,x120</S><L>0,0</L></AV></R>
<R><TE><I>SHC</I><S>100,x18</S><L>0,x124</L><BC>0</BC><FGC>0x666600</FGC></TE></R>
<R><TE><I>LIV</I><S>100,x18</S><L>0,x144</L><BC>0</BC><FGC>0x666600</FGC></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Highlights</TX></DATA></ITEM><ITEM><I>AV1</I><DATA><AVBTNX>4</AVBTNX><AVBTNY>100</AVBTNY><AVPBX>30</AVPBX><AVPBY>106</AVPBY><AVPBW>80</AVPBW></DATA></ITEM>
<ITEM><I>SHC</I><DATA><TX>Short clip</TX><UR>/av.php</UR><PURL>http://127.0.0.1:8003/NFL4/web/short?c=2</PURL><TMT>Cut short</TMT></DATA></ITEM>
<ITEM><I>LIV</I><DATA><TX>Live game</TX><UR>/av.php</UR><PURL>rtsp://127.0.0.1:8003/NFL4/web/live.3gp</PURL><TMT>Live</TMT></DATA></ITEM></PGD>
</P>
