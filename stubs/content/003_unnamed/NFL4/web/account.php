<P>
<PBS><BD><I>BDID</I><S>100,100</S><BC>0</BC>
<R><TEW><I>PH</I><S>100,x20</S><L>0,0</L><BC>0x202020</BC></TEW></R>
<R><BT><I>GO</I><S>x60,x20</S><L>0,x24</L><BC>0x999999</BC><FGC>0xcccc00</FGC></BT></R>
<R><TE><I>BUY</I><S>100,x20</S><L>0,x48</L><BC>0</BC><FGC>0x666600</FGC></TE></R>
<R><TE><I>UPL</I><S>100,x20</S><L>0,x72</L><BC>0</BC><FGC>0x666600</FGC></TE></R>
<R><TE><I>EXIT</I><S>100,x20</S><L>0,x96</L><BC>0</BC><FGC>0x666600</FGC></TE></R>
<R><TE><I>SMS</I><S>100,x20</S><L>0,x120</L><BC>0</BC><FGC>0x666600</FGC></TE></R>
<R><TE><I>HL</I><S>100,x18</S><L>0,x142</L><BC>0</BC><FGC>0x666600</FGC></TE></R>
</BD></PBS>
<PGD><ITEM><I>TTID</I><DATA><TX>Account</TX></DATA></ITEM><ITEM><I>PH</I><DATA><PTX>PHONE</PTX></DATA></ITEM><ITEM><I>GO</I><DATA><TX>Go</TX><SURL>PH|/lookup.php?ph=</SURL></DATA></ITEM><ITEM><I>BUY</I><DATA><TX>Buy Season Pass</TX><CFT>T</CFT><UR>http://127.0.0.1:8003/store/buy</UR></DATA></ITEM><ITEM><I>UPL</I><DATA><TX>Upgrade</TX><UR>/upgrade.php</UR></DATA></ITEM><ITEM><I>EXIT</I><DATA><TX>Exit</TX><CMD>Exit</CMD></DATA></ITEM><ITEM><I>SMS</I><DATA><TX>SMS alerts</TX><UR>/sms.php</UR></DATA></ITEM><ITEM><I>HL</I><DATA><TX>Highlights</TX><UR>/av.php</UR><PURL>http://127.0.0.1:8003/NFL4/web/clip1?c=1</PURL><TMT>Touchdown replay</TMT></DATA></ITEM></PGD>
</P>
