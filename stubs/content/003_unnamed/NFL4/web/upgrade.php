<P>
<PAS><GP><I>ALB</I><S>x150,x110</S><L>x13,x50</L><BC>0x202040</BC><TE><I>TITLE</I><F>F</F><S>100,x20</S><L>0,0</L><J>2</J></TE><TB><I>MSG</I><F>F</F><S>100,x66</S><L>0,x22</L><PAD>1</PAD></TB><TE><I>UPG</I><S>x90,x18</S><L>x30,x90</L><J>2</J><BC>0x202040</BC><FGC>0x806000</FGC></TE></GP></PAS>
<PGD><ITEM><I>TITLE</I><DATA><TX>New version</TX></DATA></ITEM><ITEM><I>MSG</I><DATA><TX>Version 2.0 is out.</TX></DATA></ITEM><ITEM><I>UPG</I><DATA><TX>Upgrade</TX><EUR>http://127.0.0.1:8003/store/upgrade</EUR><CMD>Upgrade</CMD></DATA></ITEM></PGD>
</P>
