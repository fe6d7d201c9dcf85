<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x102030</BC>
<R><ANIM><I>A1</I><IID>SPR</IID><S>x16,x16</S><L>x2,x0</L></ANIM></R>
<R><TE><I>X1</I><S>60,x10</S><L>x2,x20</L></TE></R>
<R><TAB><I>TB0</I><S>90,x20</S><L>x2,x34</L><FGC>0xffffff</FGC></TAB></R>
<R><TAB><I>TB2</I><S>90,x20</S><L>x2,x58</L><FGC>0xffffff</FGC></TAB></R>
<R><LRN><I>LR2</I><S>90,x14</S><L>x2,x82</L></LRN></R>
<R><LIST><I>LS2</I><S>60,x50</S><L>x2,x100</L></LIST></R>
<R><TE><I>X2</I><F>F</F><S>x32,x10</S><L>x2,x154</L></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Mixed</TX><GRAD>V</GRAD></DATA></ITEM>
<ITEM><I>X1</I><DATA><TX>Café</TX></DATA></ITEM>
<ITEM><I>X2</I><DATA><TX>Wide words</TX></DATA></ITEM>
<ITEM><I>TB0</I><DATA><VH>T</VH></DATA></ITEM>
<ITEM><I>TB2</I><DATA><HD>T</HD><R>A|B</R><R>C|D|E|F</R></DATA></ITEM>
<ITEM><I>LR2</I><DATA><TX>Pages</TX></DATA></ITEM>
<ITEM><I>LS2</I><DATA><NEW> </NEW></DATA></ITEM>
<ITEM><I>LS2</I><DATA><NEW><R><TB><I>Y1</I><BC>0x800000</BC></TB></R><R><TB><I>Y2</I><BC>0x000080</BC></TB></R></NEW></DATA></ITEM>
<ITEM><I>Y1</I><DATA><TX>One two three four five six</TX></DATA></ITEM>
<ITEM><I>Y2</I><DATA><TX>Next</TX></DATA></ITEM>
<ITEM><I>BDID</I><DATA><BC>0x203010</BC></DATA></ITEM></PGD>
</P>
