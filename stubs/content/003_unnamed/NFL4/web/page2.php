<P>
<PHS><BC>0</BC>
<GP><I>HDID</I><F>F</F><S>100,x20</S><L>0,0</L><BC>0x003366</BC><TE><I>TTID</I><F>F</F><S>100,x20</S><J>2</J></TE></GP>
<NB><I>NBID</I><S>x40,x170</S><L>0,x24</L><NI><I>NI1</I><N>Home</N><S>x40,x24</S><IID>NAV1</IID><IID>NAV1F</IID></NI><NI><I>NI2</I><N>Scores</N><S>x40,x24</S><IID>NAV2</IID><IID>NAV2F</IID></NI></NB>
<SN><I>SCID</I><S>x126,x170</S><L>x48,x24</L></SN>
<GP><I>FTID</I><F>F</F><S>100,x20</S><L>0,x200</L><BC>0x333333</BC><TE><I>SLIDTX</I><F>F</F><S>50,100</S><L>0,0</L></TE><TE><I>SRIDTX</I><F>F</F><S>50,100</S><L>50,0</L><J>4</J></TE></GP>
</PHS>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC><R><TE><I>L1</I><S>100,x20</S><L>0,0</L><FGC>0x666600</FGC></TE></R><R><TE><I>L2</I><S>100,x20</S><L>0,x22</L><FGC>0x666600</FGC></TE></R></BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Gridiron Hub</TX></DATA></ITEM><ITEM><I>NBID</I><DATA><TX>x0,x0,x40,x170</TX><FNTNM>WHITE</FNTNM></DATA></ITEM><ITEM><I>SLIDTX</I><DATA><TX>Back</TX></DATA></ITEM><ITEM><I>SRIDTX</I><DATA><TX>Options</TX></DATA></ITEM><ITEM><I>L1</I><DATA><TX>Scores</TX><UR>/scores.php</UR></DATA></ITEM><ITEM><I>L2</I><DATA><TX>Standings</TX><UR>/standings.php</UR></DATA></ITEM></PGD>
</P>
