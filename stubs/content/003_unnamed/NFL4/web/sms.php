<P><RESET>1</RESET><PHVAL>2</PHVAL>
<PHS><BC>0</BC>
<GP><I>HDID</I><F>F</F><S>100,x20</S><L>0,0</L><BC>0x003366</BC><TE><I>TTID</I><F>F</F><S>100,x20</S><J>2</J></TE></GP>
<NB><I>NBID</I><S>x40,x160</S><L>0,x24</L><NI><I>NI1</I><S>x40,x24</S><BC>0x336699</BC></NI></NB>
<SN><I>SCID</I><S>x126,x160</S><L>x48,x24</L></SN>
</PHS>
<PGD><ITEM><I>TTID</I><DATA><TX>SMS</TX></DATA></ITEM><ITEM><I>NBID</I><DATA><TX>x0,x0,x40,x160</TX></DATA></ITEM><ITEM><I>NI1</I><DATA><UR>/page2.php</UR></DATA></ITEM></PGD>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC><R><TE><I>SM1</I><S>100,x20</S><L>0,0</L><BC>0</BC></TE></R></BD></PBS>
<PGD><ITEM><I>SM1</I><DATA><TX>Phone number: none</TX></DATA></ITEM></PGD>
</P>
