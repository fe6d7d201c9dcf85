<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x303030</BC>
<R><IM><I>W1</I><IID>IMN</IID><FIID>IMF</FIID><S>x20,x16</S><L>x2,x0</L></IM></R>
<R><TAB><I>W2</I><S>90,x30</S><L>x2,x20</L><BC>0x303030</BC><BCS>0x000080</BCS></TAB></R>
<R><LRN><I>LRID</I><S>90,x14</S><L>x2,x54</L></LRN></R>
<R><MW><I>MW1</I><S>90,x14</S><L>x2,x70</L>
<GP><S>100,100</S><R><TE><I>M1</I><S>100,100</S><L>0,0</L><BC>0x800000</BC><BCS>0x800000</BCS></TE></R></GP>
<GP><S>100,100</S><R><TE><I>M2</I><S>100,100</S><L>0,0</L><BC>0x008000</BC><BCS>0x008000</BCS></TE></R></GP>
<GP><S>100,100</S><R><TE><I>M3</I><S>100,100</S><L>0,0</L><BC>0x800080</BC><BCS>0x800080</BCS></TE></R></GP>
</MW></R>
<TKR><I>W5</I><F>F</F><S>90,x14</S><L>x2,x88</L></TKR>
<R><BT><I>W6</I><S>50,x14</S><L>x2,x106</L><BC>0x000080</BC><BCS>0x808000</BCS></BT></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Widgets</TX></DATA></ITEM>
<ITEM><I>W2</I><DATA><R>One|1</R><R>Two|2</R><R>Three|3</R><UR>/t1.php|/t2.php|/t3.php</UR><RST>T</RST></DATA></ITEM>
<ITEM><I>LRID</I><DATA><TX>MW1|Page one|Page two</TX></DATA></ITEM>
<ITEM><I>M1</I><DATA><TX>First</TX></DATA></ITEM>
<ITEM><I>M2</I><DATA><TX>Second</TX></DATA></ITEM>
<ITEM><I>M3</I><DATA><TX>Third</TX></DATA></ITEM>
<ITEM><I>W5</I><DATA><TX>Breaking news</TX></DATA></ITEM>
<ITEM><I>W6</I><DATA><UR>/widgets2.php</UR></DATA></ITEM></PGD>
</P>
