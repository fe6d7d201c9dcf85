<P>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC><R><TE><I>S1</I><S>100,x20</S><L>0,0</L><FGC>0x666600</FGC></TE></R></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Scores</TX></DATA></ITEM><ITEM><I>S1</I><DATA><TX>Week 1</TX><UR>/week1.php</UR></DATA></ITEM></PGD>
</P>
