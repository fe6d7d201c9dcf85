<P>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC>
<R><TAB><I>TB1</I><S>100,x50</S><L>0,0</L><BC>0x202020</BC><FGC>0x004488</FGC></TAB></R>
<R><SBT><I>CB1</I><S>100,x18</S><L>0,x56</L><BC>0</BC></SBT></R>
<R><SBT><I>CB2</I><S>100,x18</S><L>0,x76</L><BC>0</BC></SBT><BGT><I>BG1</I><F>F</F><S>x1,x1</S><L>0,0</L></BGT></R>
<R><TB><I>TX1</I><S>100,x60</S><L>0,x98</L><PAD>1</PAD><FGC>0xffff00</FGC></TB><TAB><I>TB2</I><F>F</F><S>x20,x2</S><L>x100,x158</L><BC>0x338833</BC></TAB></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Widgets</TX></DATA></ITEM>
<ITEM><I>TB1</I><DATA><RST>T</RST><HH>T</HH><R>Team|W|L</R><R>NYG|9|3</R><R>DAL|7|5|1|0</R><HD>T</HD><UR>/team.php?t=NYG|/team.php?t=DAL</UR></DATA></ITEM>
<ITEM><I>TB2</I><DATA><VH>T</VH></DATA></ITEM><ITEM><I>CB1</I><DATA><TX>Alerts</TX></DATA></ITEM><ITEM><I>CB2</I><DATA><TX>Scores by SMS</TX></DATA></ITEM>
<ITEM><I>BG1</I><DATA><SBTT>CHECK</SBTT><ABGT>CB1</ABGT><ABGT>CB2</ABGT><TX>01</TX></DATA></ITEM>
<ITEM><I>TX1</I><DATA><TX>The home side leads by seven after three quarters, with the visitors driving near midfield.</TX><UR>/team.php?t=NEWS</UR></DATA></ITEM></PGD>
</P>
