<P>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC>
<R><PD><I>PD1</I><S>100,x18</S><L>0,0</L><TE><I>P1</I><S>100,x18</S></TE><TE><I>P2</I><S>100,x18</S></TE><TE><I>P3</I><S>100,x18</S></TE></PD></R>
<R><IM><I>IM1</I><S>x40,x30</S><L>0,x22</L><FGC>0xffff00</FGC><IID>LOGO</IID><IID>LOGO2</IID></IM></R>
<R><LIST><I>LS1</I><S>100,x40</S><L>0,x56</L><BC>0x101030</BC></LIST></R>
<R><MW><I>MW1</I><S>100,x24</S><L>0,x100</L><TE><I>M1</I><S>100,100</S><BC>0x003300</BC></TE><TE><I>M2</I><S>100,100</S><BC>0x330000</BC></TE></MW></R>
<R><LRN><I>LRID</I><S>100,x16</S><L>0,x128</L><BC>0</BC></LRN></R>
<R><LIST><I>LS2</I><F>F</F><S>100,x12</S><L>0,x146</L><V>F</V></LIST></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>More</TX></DATA></ITEM>
<ITEM><I>PD1</I><DATA><PDBC>0x303030</PDBC><PDHBC>0x806000</PDHBC><TX>4</TX></DATA></ITEM>
<ITEM><I>P1</I><DATA><TX>Pick a team</TX></DATA></ITEM><ITEM><I>P2</I><DATA><TX>Chicago</TX><UR>/team.php?t=CHI</UR></DATA></ITEM><ITEM><I>P3</I><DATA><TX>Denver</TX><UR>/team.php?t=DEN</UR></DATA></ITEM>
<ITEM><I>IM1</I><DATA><UR>/team.php?t=LOGO</UR></DATA></ITEM>
<ITEM><I>LS1</I><DATA><NEW><R><TE><I>N1</I><S>100,x16</S></TE></R><R><TE><I>N2</I><S>100,x16</S></TE></R><R><TE><I>N3</I><S>100,x16</S></TE></R><R><TE><I>N4</I><S>100,x16</S></TE></R></NEW></DATA></ITEM>
<ITEM><I>N1</I><DATA><TX>1st: kickoff</TX></DATA></ITEM><ITEM><I>N2</I><DATA><TX>2nd: field goal</TX></DATA></ITEM><ITEM><I>N3</I><DATA><TX>3rd: touchdown</TX></DATA></ITEM><ITEM><I>N4</I><DATA><TX>4th: interception</TX></DATA></ITEM>
<ITEM><I>M1</I><DATA><TX>Game one</TX></DATA></ITEM><ITEM><I>M2</I><DATA><TX>Game two</TX></DATA></ITEM>
<ITEM><I>MW1</I><DATA><CMD>L</CMD></DATA></ITEM>
<ITEM><I>LS2</I><DATA><NEW><R><TE><I>H1</I><S>x120,x12</S><BC>0x773311</BC></TE></R></NEW></DATA></ITEM>
<ITEM><I>LRID</I><DATA><TX>MW1|Page A|Page B</TX></DATA></ITEM></PGD>
</P>
