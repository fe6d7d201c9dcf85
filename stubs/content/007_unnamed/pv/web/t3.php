<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x003030</BC>
<R><TE><I>T1</I><S>60,9</S><L>0,0</L></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Row 3</TX><BC>0x000000</BC><GBC>0xffffff</GBC><GRAD>H</GRAD></DATA></ITEM>
<ITEM><I>T1</I><DATA><TX>Mixed</TX><UR>/mixed.php</UR></DATA></ITEM></PGD>
</P>
