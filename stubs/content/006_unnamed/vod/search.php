<P><HOME>/search.php</HOME><PBS><BD><I>BDID</I><S>100,100</S></BD></PBS><PGD><ITEM><I>TTID</I><DATA><TX>Found ${MS}</TX></DATA></ITEM></PGD></P>
