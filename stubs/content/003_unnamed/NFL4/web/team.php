<P>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC><R><TE><I>TM1</I><S>100,x20</S><L>0,0</L></TE></R></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Team ${t}</TX></DATA></ITEM><ITEM><I>TM1</I><DATA><TX>Roster of ${t}</TX></DATA></ITEM></PGD>
</P>
