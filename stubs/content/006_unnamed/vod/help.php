<P><HOME>/help.php</HOME><PBS><BD><I>BDID</I><S>100,100</S><TB><I>H1</I><F>F</F><S>x120,x100</S><L>x48,x30</L></TB></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Help ${cURL}</TX></DATA></ITEM><ITEM><I>H1</I><DATA><TX>Pick a film from the list and press play.</TX></DATA></ITEM></PGD></P>
