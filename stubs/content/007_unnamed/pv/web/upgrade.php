<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x402040</BC>
<R><TE><I>U1</I><S>60,9</S><L>0,0</L><BC>0x402040</BC><BCS>0x0000ff</BCS></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Upgrade</TX></DATA></ITEM>
<ITEM><I>TITLE</I><DATA><TX>New version</TX></DATA></ITEM>
<ITEM><I>MSG</I><DATA><TX>Please upgrade to go on.</TX></DATA></ITEM>
<ITEM><I>U1</I><DATA><TX>Get it</TX><CMD>Upgrade</CMD><EUR>http://127.0.0.1:8007/pv/store/pv2.jad</EUR></DATA></ITEM></PGD>
</P>
