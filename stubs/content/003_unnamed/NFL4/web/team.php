<P>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC><R><TE><I>TM1</I><S>100,x20</S><L>0,0</L><BC>0</BC></TE></R><R><TE><I>BIG</I><S>100,x20</S><L>0,x24</L><BC>0</BC><FGC>0x666600</FGC></TE></R></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Team ${t}</TX></DATA></ITEM><ITEM><I>TM1</I><DATA><TX>Roster of ${t}</TX></DATA></ITEM><ITEM><I>BIG</I><DATA><TX>Full roster</TX><UR>/big.php?p=xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx</UR></DATA></ITEM></PGD>
</P>
