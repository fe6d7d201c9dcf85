<P><HOME>/movies.php</HOME><PBS><BD><I>BDID</I><S>100,100</S><R><TE><I>M1</I><S>x120,x16</S><L>x48,x30</L><FGC>0x444488</FGC></TE></R><R><TE><I>M2</I><S>x120,x16</S><L>x48,x50</L><FGC>0x444488</FGC></TE></R></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Movies</TX></DATA></ITEM><ITEM><I>M1</I><DATA><TX>Buy Film</TX><UR>http://127.0.0.1:8006/vod/buy.php</UR><CFT>T</CFT></DATA></ITEM><ITEM><I>M2</I><DATA><TX>Help</TX><UR>/help.php</UR><CMD>Help</CMD></DATA></ITEM></PGD>
<PAS><GP><I>ALD</I><S>x140,x80</S><L>x18,x50</L><BC>0x224422</BC><TE><I>TITLE</I><F>F</F><S>x140,x16</S></TE><TB><I>MSG</I><F>F</F><S>x140,x44</S><L>0,x16</L></TB><R><TE><I>OK</I><S>x60,x16</S><L>x40,x62</L><FGC>0x99FF99</FGC></TE></R></GP></PAS>
<PGD><ITEM><I>OK</I><DATA><TX>Done</TX><CMD>Done</CMD></DATA></ITEM></PGD></P>
