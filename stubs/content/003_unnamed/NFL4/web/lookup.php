<P>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC><R><TEW><I>NM</I><S>100,x20</S><L>0,0</L><BC>0x202020</BC></TEW></R><R><TE><I>PHN</I><S>100,x20</S><L>0,x24</L><BC>0</BC></TE></R></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Phone ${ph}</TX></DATA></ITEM><ITEM><I>PHN</I><DATA><TX>${ph}</TX></DATA></ITEM></PGD>
</P>
