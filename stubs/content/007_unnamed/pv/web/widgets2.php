<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x302030</BC>
<R><PD><I>PD1</I><N>Choose</N><S>50,x14</S><L>x2,x0</L><BC>0x000080</BC>
<TE><I>PDA</I><S>100,100</S><L>0,0</L></TE><TE><I>PDB</I><S>100,100</S><L>0,0</L></TE></PD></R>
<R><LIST><I>LS1</I><S>60,x30</S><L>x2,x20</L></LIST></R>
<R><SCR><I>SC1</I><S>60,x30</S><L>x2,x56</L><BC>0x202020</BC>
<R><VP><I>VP1</I><S>100,100</S><L>0,0</L>
<R><TE><I>V1</I><S>100,x14</S><L>0,x0</L><BC>0x400000</BC><BCS>0xff0000</BCS></TE></R>
<R><TE><I>V2</I><S>100,x14</S><L>0,x16</L><BC>0x004000</BC><BCS>0x00ff00</BCS></TE></R>
<R><TE><I>V3</I><S>100,x14</S><L>0,x32</L><BC>0x000040</BC><BCS>0x0000ff</BCS></TE></R>
<R><TE><I>V4</I><S>100,x14</S><L>0,x48</L><BC>0x404000</BC><BCS>0xffff00</BCS></TE></R>
</VP></R></SCR></R>
<R><OP><I>OP9</I><S>60,x10</S><L>x2,x92</L><TE><I>O1</I><S>100,100</S><L>0,0</L><BC>0x004080</BC><BCS>0xff8000</BCS></TE><TE><I>O2</I><S>100,100</S><L>0,0</L><BC>0x004080</BC><BCS>0x00ffff</BCS></TE></OP></R>
<R><TB><I>TB1</I><S>90,x30</S><L>x2,x124</L><BC>0xc0c0c0</BC><BCS>0xe0e0e0</BCS></TB></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>More widgets</TX></DATA></ITEM>
<ITEM><I>PD1</I><DATA><PDBC>0x000080</PDBC><PDHBC>0x008080</PDHBC><FNTNM>WHITE</FNTNM><TX>40</TX></DATA></ITEM>
<ITEM><I>PDA</I><DATA><TX>First</TX><UR>/t1.php</UR></DATA></ITEM>
<ITEM><I>PDB</I><DATA><TX>Second</TX><UR>/t2.php</UR></DATA></ITEM>
<ITEM><I>LS1</I><DATA><NEW><R><TE><I>LI1</I><BC>0xff0000</BC></TE></R><R><TE><I>LI2</I><BC>0x00ff00</BC></TE></R><R><TE><I>LI3</I><BC>0x0000ff</BC></TE></R><R><TE><I>LI4</I><BC>0xff00ff</BC></TE></R></NEW></DATA></ITEM>
<ITEM><I>LI1</I><DATA><TX>One</TX></DATA></ITEM>
<ITEM><I>LI2</I><DATA><TX>Two</TX></DATA></ITEM>
<ITEM><I>LI3</I><DATA><TX>Three</TX></DATA></ITEM>
<ITEM><I>LI4</I><DATA><TX>Four</TX></DATA></ITEM>
<ITEM><I>V1</I><DATA><TX>V one</TX></DATA></ITEM>
<ITEM><I>V2</I><DATA><TX>V two</TX></DATA></ITEM>
<ITEM><I>V3</I><DATA><TX>V three</TX></DATA></ITEM>
<ITEM><I>V4</I><DATA><TX>V four</TX></DATA></ITEM>
<ITEM><I>OP9</I><DATA><PDBC>0x004080</PDBC></DATA></ITEM>
<ITEM><I>O1</I><DATA><TX>Inside</TX></DATA></ITEM>
<ITEM><I>O2</I><DATA><TX>Below</TX></DATA></ITEM>
<ITEM><I>TB1</I><DATA><TX>A long story that does not fit in the box, so it wraps onto several lines and offers more.</TX><UR>/t3.php</UR></DATA></ITEM></PGD>
</P>
