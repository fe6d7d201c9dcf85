<P>
<PHS><BC>0</BC>
<GP><I>HDID</I><F>F</F><S>100,x20</S><L>0,0</L><BC>0x003366</BC><TE><I>TTID</I><F>F</F><S>100,x20</S><J>2</J></TE></GP>
<GP><I>NG</I><S>x48,x160</S><L>x8,x24</L><NB><I>NBID</I><S>x40,x160</S><L>0,0</L><NI><I>NI1</I><N>Home</N><S>x40,x24</S><IID>NAV1</IID><IID>NAV1F</IID></NI><NI><I>NI2</I><N>Scores</N><S>x40,x24</S><IID>NAV2</IID><IID>NAV2F</IID></NI></NB></GP>
<SN><I>SCID</I><S>x118,x160</S><L>x56,x24</L></SN>
<TKR><I>TKID</I><F>F</F><S>100,x12</S><L>0,x186</L></TKR>
<GP><I>FTID</I><F>F</F><S>100,x20</S><L>0,x200</L><BC>0x333333</BC><GP><I>SLID</I><F>F</F><S>50,100</S><L>0,0</L></GP><GP><I>SRID</I><F>F</F><S>50,100</S><L>50,0</L></GP><TE><I>SLIDTX</I><F>F</F><S>50,100</S><L>0,0</L></TE><TE><I>SRIDTX</I><F>F</F><S>50,100</S><L>50,0</L><J>4</J></TE></GP>
</PHS>
<PGD><ITEM><I>TTID</I><DATA><TX>Nav</TX></DATA></ITEM><ITEM><I>NBID</I><DATA><TX>x0,x0,x40,x160</TX><FNTNM>WHITE</FNTNM></DATA></ITEM><ITEM><I>NI1</I><DATA><UR>/page2.php</UR></DATA></ITEM><ITEM><I>NI2</I><DATA><UR>/scores.php</UR></DATA></ITEM><ITEM><I>SLIDTX</I><DATA><TX>Back</TX></DATA></ITEM><ITEM><I>SRIDTX</I><DATA><TX>Options</TX></DATA></ITEM><ITEM><I>TKID</I><DATA><TX>Kickoff at noon</TX></DATA></ITEM></PGD>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC><R><TE><I>L1</I><S>100,x20</S><L>0,0</L><BC>0</BC><FGC>0x666600</FGC></TE></R><R><TE><I>L2</I><S>100,x20</S><L>0,x22</L><BC>0</BC><FGC>0x666600</FGC></TE></R><R><TE><I>L3</I><S>100,x20</S><L>0,x44</L><BC>0</BC><FGC>0x666600</FGC></TE></R><R><TE><I>L4</I><S>100,x20</S><L>0,x66</L><BC>0</BC><FGC>0x666600</FGC></TE></R><R><TE><I>L5</I><S>100,x20</S><L>0,x88</L><BC>0</BC><FGC>0x666600</FGC></TE></R><R><TE><I>L6</I><S>100,x20</S><L>0,x110</L><BC>0</BC><FGC>0x666600</FGC></TE></R><R><TE><I>L7</I><S>100,x20</S><L>0,x132</L><BC>0</BC><FGC>0x666600</FGC></TE></R></BD></PBS>
<PGD><ITEM><I>L1</I><DATA><TX>Scores</TX><UR>/scores.php</UR></DATA></ITEM><ITEM><I>L2</I><DATA><TX>Standings</TX><UR>/standings.php</UR></DATA></ITEM><ITEM><I>L3</I><DATA><TX>Widgets</TX><UR>/widgets.php</UR></DATA></ITEM><ITEM><I>L4</I><DATA><TX>Account</TX><UR>/account.php</UR></DATA></ITEM><ITEM><I>L5</I><DATA><TX>More</TX><UR>/more.php</UR></DATA></ITEM><ITEM><I>L6</I><DATA><TX>Lists</TX><UR>/lists.php</UR></DATA></ITEM><ITEM><I>L7</I><DATA><TX>Live</TX><UR>/live.php</UR></DATA></ITEM></PGD>
</P>
