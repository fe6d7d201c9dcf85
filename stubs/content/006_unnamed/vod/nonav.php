<P><RESET></RESET><HOME>/nonav.php</HOME>
<PHS><SN><I>SCID</I><S>100,100</S><BC>0x000022</BC></SN>
<GP><I>HDID</I><F>F</F><S>100,x18</S><BC>0x333366</BC><TE><I>TTID</I><F>F</F><S>100,100</S><L>x44,0</L></TE></GP>
<GP><I>FTID</I><F>F</F><S>100,x18</S><L>0,90</L><BC>0xCCCCCC</BC><GP><I>SLID</I><F>F</F><S>50,100</S><TE><I>SLIDTX</I><F>F</F><S>100,100</S></TE></GP><GP><I>SRID</I><F>F</F><S>50,100</S><L>50,0</L><TE><I>SRIDTX</I><F>F</F><S>100,100</S></TE></GP><TKR><I>TKID</I><F>F</F><S>x60,x16</S><L>x40,x1</L></TKR></GP>
</PHS>
<PGD><ITEM><I>SLIDTX</I><DATA><TX>Back</TX></DATA></ITEM><ITEM><I>SRIDTX</I><DATA><TX>Options</TX><FNTNM>BLACK</FNTNM></DATA></ITEM></PGD>
<PBS><BD><I>BDID</I><S>100,100</S><TE><I>NN1</I><S>x120,x16</S><L>x48,x30</L><BC>0x225522</BC></TE></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>No menu</TX></DATA></ITEM><ITEM><I>NN1</I><DATA><TX>Plain page</TX></DATA></ITEM><ITEM><I>TKID</I><DATA><TX>No menu on this page today</TX></DATA></ITEM></PGD></P>
