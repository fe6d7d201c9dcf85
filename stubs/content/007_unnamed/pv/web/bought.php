<P><SST>1</SST><SRT>60</SRT>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0x004040</BC>
<R><TE><I>B1</I><S>60,9</S><L>0,0</L></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Thank you</TX></DATA></ITEM>
<ITEM><I>B1</I><DATA><TX>Ringtone sent</TX></DATA></ITEM></PGD>
</P>
