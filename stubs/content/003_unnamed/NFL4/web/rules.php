<P><RESET>1</RESET>
<PHS><BC>0</BC>
<GP><I>HDID</I><F>F</F><S>100,x36</S><L>0,0</L><BC>0x550055</BC><TE><I>TTID</I><F>F</F><S>100,x20</S><J>2</J></TE><TKR><I>TKID</I><F>F</F><S>x172,x12</S><L>x2,x22</L></TKR></GP>
<SN><I>SCID</I><S>100,x156</S><L>0,x40</L></SN>
<GP><I>FTID</I><F>F</F><S>100,x20</S><L>0,x200</L><BC>0x333333</BC><GP><I>SLID</I><F>F</F><S>50,100</S><L>0,0</L></GP><GP><I>SRID</I><F>F</F><S>50,100</S><L>50,0</L></GP><TE><I>SLIDTX</I><F>F</F><S>50,100</S><L>0,0</L></TE><TE><I>SRIDTX</I><F>F</F><S>50,100</S><L>50,0</L><J>4</J></TE></GP>
</PHS>
<PLS><GP><I>LDG</I><S>x120,x30</S><L>x28,x90</L><BC>0x404040</BC><LD><I>LOAD</I><S>100,100</S></LD></GP></PLS>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC><PFL>T</PFL>
<R><BT><I>GO</I><S>x60,x20</S><L>0,0</L><BC>0x999999</BC></BT></R>
<R><GP><I>MV</I><F>F</F><S>100,x20</S><TE><I>MV1</I><F>F</F><S>x40,x20</S><BC>0x00aaaa</BC></TE><R><TE><I>MV2</I><S>x40,x20</S><L>x60,0</L><BC>0x00aaaa</BC></TE></R><L>0,x60</L></GP><LIST><I>TL</I><F>F</F><S>100,x34</S><L>0,x122</L></LIST></R>
<R><TE><I>SCL</I><S>100,x20</S><L>0,x100</L><BC>0</BC><FGC>0x666600</FGC></TE></R>
</BD></PBS>
<PGD><ITEM><I>GO</I><DATA><TX>Go</TX><SURL>MV1</SURL></DATA></ITEM><ITEM><I>TTID</I><DATA><TX>Rules</TX></DATA></ITEM><ITEM><I>TKID</I><DATA><TX>Kickoff at noon</TX></DATA></ITEM><ITEM><I>SLIDTX</I><DATA><TX>Back</TX></DATA></ITEM><ITEM><I>SRIDTX</I><DATA><TX>Options</TX></DATA></ITEM><ITEM><I>TL</I><DATA><NEW><R><TB><I>TB9</I><S>100,x14</S><BC>0x226622</BC></TB></R></NEW></DATA></ITEM><ITEM><I>TB9</I><DATA><TX>Kickoff</TX></DATA></ITEM><ITEM><I>SCL</I><DATA><TX>Scores</TX><UR>/scores.php</UR></DATA></ITEM></PGD>
</P>
