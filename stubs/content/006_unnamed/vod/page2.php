<P><SST>0</SST><HOME>/page2.php</HOME>
<PHS><SN><I>SCID</I><S>100,100</S><BC>0x000022</BC><R><NB><I>NBID</I><S>x40,x180</S><L>x0,x20</L><NI><I>N1</I><N>Movies</N><S>x40,x30</S><BC>0xAA0000</BC></NI><NI><I>N2</I><N>Form</N><S>x40,x30</S><BC>0x00AA00</BC></NI><NI><I>N3</I><N>Live</N><S>x40,x30</S><BC>0x0000AA</BC><IID>NAV3</IID><IID>NAV3F</IID></NI></NB><BD><I>BDID</I></BD></R></SN>
<GP><I>HDID</I><F>F</F><S>100,x18</S><BC>0x333366</BC><TE><I>TTID</I><F>F</F><S>100,100</S><L>x44,0</L></TE></GP>
<GP><I>FTID</I><F>F</F><S>100,x18</S><L>0,90</L><BC>0xCCCCCC</BC><GP><I>SLID</I><F>F</F><S>50,100</S><TE><I>SLIDTX</I><F>F</F><S>100,100</S></TE></GP><GP><I>SRID</I><F>F</F><S>50,100</S><L>50,0</L><TE><I>SRIDTX</I><F>F</F><S>100,100</S></TE></GP><TKR><I>TKID</I><F>F</F><S>x60,x16</S><L>x40,x1</L></TKR></GP>
</PHS>
<PGD><ITEM><I>NBID</I><DATA><TX>x0,x0,x40,x180</TX></DATA></ITEM><ITEM><I>N1</I><DATA><UR>/movies.php</UR></DATA></ITEM><ITEM><I>N2</I><DATA><UR>/form.php</UR></DATA></ITEM><ITEM><I>N3</I><DATA><UR>/live.php</UR></DATA></ITEM><ITEM><I>SLIDTX</I><DATA><TX>Back</TX></DATA></ITEM><ITEM><I>SRIDTX</I><DATA><TX>Options</TX><FNTNM>BLACK</FNTNM></DATA></ITEM></PGD>
<PBS><BD><I>BDID</I><S>100,100</S><TE><I>L1</I><S>x120,x16</S><L>x48,x30</L><FGC>0x444488</FGC></TE></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Film Viewer ${v}</TX></DATA></ITEM><ITEM><I>L1</I><DATA><TX>Now showing</TX><UR>http://127.0.0.1:8006/vod/help.php</UR></DATA></ITEM></PGD>
<PDS><GP><I>DLG</I><S>x100,x80</S><L>x38,x60</L><BC>0x666666</BC><R><TE><I>OP1</I><S>x100,x20</S><FGC>0x9999FF</FGC></TE></R><R><TE><I>OP2</I><S>x100,x20</S><L>0,x20</L><FGC>0x9999FF</FGC></TE></R><R><TE><I>OP3</I><S>x100,x20</S><L>0,x40</L><FGC>0x9999FF</FGC></TE></R><R><TE><I>OP4</I><S>x100,x20</S><L>0,x60</L><FGC>0x9999FF</FGC></TE></R></GP></PDS>
<PGD><ITEM><I>OP1</I><DATA><TX>Forward</TX><CMD>Forward</CMD></DATA></ITEM><ITEM><I>OP2</I><DATA><TX>About</TX><CMD>About</CMD></DATA></ITEM><ITEM><I>OP3</I><DATA><TX>Exit</TX><CMD>Exit</CMD></DATA></ITEM><ITEM><I>OP4</I><DATA><TX>Close</TX><CMD>Close</CMD></DATA></ITEM></PGD>
<PLS><GP><I>LDG</I><S>x100,x30</S><L>x38,x90</L><BC>0x553300</BC><LD><I>LOAD</I><S>x90,x10</S><L>x5,x10</L></LD></GP></PLS>
<PGD><ITEM><I>LOAD</I><DATA><TX>2,2,80,6,20</TX></DATA></ITEM></PGD></P>
