<P><HOME>/offset.php</HOME>
<PHS><SN><I>SCID</I><S>100,100</S><L>x8,0</L><BC>0x000022</BC><R><NB><I>NBID</I><S>x40,x180</S><L>x0,x20</L><NI><I>O1</I><N>Films</N><S>x40,x30</S><BC>0xAA0000</BC></NI><NI><I>O2</I><N>Home</N><S>x40,x30</S><BC>0x00AA00</BC></NI></NB><BD><I>BDID</I></BD></R></SN>
<GP><I>HDID</I><F>F</F><S>100,x18</S><BC>0x333366</BC><TE><I>TTID</I><F>F</F><S>100,100</S><L>x44,0</L></TE></GP>
<GP><I>FTID</I><F>F</F><S>100,x18</S><L>0,90</L><BC>0xCCCCCC</BC><GP><I>SLID</I><F>F</F><S>50,100</S><TE><I>SLIDTX</I><F>F</F><S>100,100</S></TE></GP><GP><I>SRID</I><F>F</F><S>50,100</S><L>50,0</L><TE><I>SRIDTX</I><F>F</F><S>100,100</S></TE></GP><TKR><I>TKID</I><F>F</F><S>x60,x16</S><L>x40,x1</L></TKR></GP>
</PHS>
<PGD><ITEM><I>NBID</I><DATA><TX>x0,x0,x40,x180</TX></DATA></ITEM><ITEM><I>O1</I><DATA><UR>/movies.php</UR></DATA></ITEM><ITEM><I>O2</I><DATA><UR>/page2.php</UR></DATA></ITEM><ITEM><I>SLIDTX</I><DATA><TX>Back</TX></DATA></ITEM><ITEM><I>SRIDTX</I><DATA><TX>Options</TX><FNTNM>BLACK</FNTNM></DATA></ITEM></PGD>
<PBS><BD><I>BDID</I><S>100,100</S><TE><I>OF1</I><S>x112,x16</S><L>x56,x30</L><BC>0x000022</BC><FGC>0x444488</FGC></TE></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Shifted</TX></DATA></ITEM><ITEM><I>OF1</I><DATA><TX>No menu</TX><UR>/nonav.php</UR></DATA></ITEM></PGD></P>
