/*
 * Holds every level's layout strings, spawn groups and advice text as static tables, and tracks
 * the player's cell on the grid of the currently loaded level. loadLevel parses one level's layout
 * into a MapZone grid, picks the start cell and fills currentSpawns. move, locateTile and
 * syncCurrentTile then change or re-read row and col, and each repeats the same depth lookup into
 * spawnTable, so currentSpawns follows currentTile after every call. peekTile reads a neighbour
 * into targetTile without moving. All state is static and shared, and loadLevel must run before
 * the position methods because tiles is null until then.
 */
package unnamed;

/**
 * All members are static, so there is one map state for the whole program. levelLayouts,
 * spawnTable and levelAdvice share one level index, but there are 22 layout and spawn rows and
 * only 19 advice rows.
 */
public final class GameMap {
	
	//每个关卡由若干行区域组成，"null"表示空位，解析前去掉"\t"
	private static String[][][] levelLayouts={
			{
				{"\t0,0,0,0,e,9,TT_0,方寸山8\t",
				 "\t0,0,0,0,e,8,TT_0,方寸山8\t",
				 "\t0,0,1,0,m,7,TT_0_0,方寸山7\t",
				 "\t0,0,1,0,m,6,TT_0_1,方寸山6\t",
				 "\t0,0,1,0,m,5,TT_0,方寸山5\t",
				 "\t0,0,1,0,m,4,TT_2_0,方寸山4\t",
				 "\t0,0,1,0,m,3,TT_2,方寸山3\t",
				 "\t0,0,1,0,m,2,TT_1_0,方寸山2\t",
				 "\t0,0,1,0,m,1,TT_1,方寸山1\t",
				 "\t0,0,1,0,b,0,SD_0,山顶\t"},
			},
			{
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,SL_1,双叉岭1\t",
				 "\t0,0,1,1,m,1,SL_1_0,双叉岭2\t",
				 "\t0,0,1,1,m,2,SL_0_0,双叉岭3\t",
				 "\t0,0,1,1,m,3,SL_0,双叉岭4\t",
				 "\t0,0,1,0,e,4,SL_0_1,双叉岭5\t"},
			},
			{
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,3,SD_0,黑风山4\t",
				 "\t0,0,1,1,m,4,SD_0_0,黑风山5\t",
				 "\t0,0,1,0,e,5,SD_0_1,黑风山6\t"},
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,SD_1,黑风山1\t",
				 "\t0,0,1,1,m,1,SD_1_0,黑风山2\t",
				 "\t1,0,1,0,m,2,SD_1_2,黑风山3\t",
				 "\tnull\t",
				 "\tnull\t"},
			},
			{
				{"\t0,0,0,1,e,6,DX_0,黄风洞7\t",
				 "\t0,0,1,1,m,5,DX_0_0,黄风洞6\t",
				 "\t0,1,1,0,m,4,DX_0_0,黄风洞5\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\t0,0,0,1,r,3,DX_1,黄风洞4\t",
				 "\t1,0,1,1,m,2,DX_1_2,黄风洞3\t",
				 "\t0,0,1,1,m,1,DX_1_1,黄风洞2\t",
				 "\t0,0,1,1,b,0,DX_1,黄风洞1\t",
				 "\tbigmap\t"},
			},
			{
				{"\t0,0,0,1,e,7,SL_0_4,鹰愁涧8\t",
				 "\t0,0,1,1,m,6,SL_0_1,鹰愁涧7\t",
				 "\t0,0,1,1,m,5,SL_0_0,鹰愁涧6\t",
				 "\t0,1,1,0,m,4,SL_0_1,鹰愁涧5\t",
				 "\tnull\t"},
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,SL_1_1,鹰愁涧1\t",
				 "\t0,0,1,1,m,1,SL_1_0,鹰愁涧2\t",
				 "\t1,0,1,1,m,2,SL_1_2,鹰愁涧3\t",
				 "\t0,0,1,0,r,3,SL_0_0,鹰愁涧4\t"},
			},
			{
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,DX_1_0,琵琶洞1\t",
				 "\t0,0,1,1,m,1,DX_1,琵琶洞2\t",
				 "\t0,1,1,0,m,2,DX_1_1,琵琶洞3\t",
				 "\tnull\t",
				 "\t0,1,0,0,e,7,DX_0_1,琵琶洞8\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t1,0,0,1,m,3,DX_0_2,琵琶洞4\t",
				 "\t0,1,1,1,m,4,DX_0,琵琶洞5\t",
				 "\t1,0,1,0,m,6,DX_0_2,琵琶洞7\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t1,0,0,0,r,5,DX_0_2,琵琶洞6\t",
				 "\tnull\t"},
			},
			{
				{"\t0,0,0,1,e,5,HS_0_0,火云洞6\t",
				 "\t0,0,1,1,m,4,HS_0,火云洞5\t",
				 "\t0,1,1,0,m,3,HS_0_1,火云洞4\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\t1,0,0,1,m,2,HS_0_2,火云洞3\t",
				 "\t0,0,1,1,m,1,HS_0_1,火云洞2\t",
				 "\t0,0,1,1,b,0,HS_0,火云洞1\t",
				 "\tbigmap\t"},
			},
			{
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,5,SD_0_0,积雷山6\t",
				 "\t0,0,1,0,e,6,SD_0_3,积雷山7\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,3,SD_0,积雷山4\t",
				 "\t1,0,1,0,m,4,SD_0_2,积雷山5\t",
				 "\tnull\t"},
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,SD_1_1,积雷山1\t",
				 "\t0,0,1,1,m,1,SD_1,积雷山2\t",
				 "\t1,0,1,0,m,2,SD_1_2,积雷山3\t",
				 "\tnull\t",
				 "\tnull\t"},
			},
			{
				{"\tnull\t",
				 "\t0,0,0,1,b,0,TT_1_1,南天门外1\t",
				 "\t0,0,1,1,m,1,TT_1_0,南天门外2\t",
				 "\t0,1,1,1,m,2,TT_1,南天门外3\t",
				 "\t0,0,1,0,e,4,TT_1_2,南天门外5\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t1,0,0,0,r,3,TT_1_0,南天门外4\t",
				 "\tnull\t"},
			},
			{
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,SL_1,柳林坡1\t",
				 "\t0,0,1,1,m,1,SL_1_1,柳林坡2\t",
				 "\t0,0,1,1,m,2,SL_1_0,柳林坡3\t",
				 "\t0,1,1,0,m,3,SL_1,柳林坡4\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\t0,0,0,1,e,7,SL_0_3,柳林坡8\t",
				 "\t0,0,1,1,m,6,SL_0_0,柳林坡7\t",
				 "\t1,0,1,1,m,4,SL_0_2,柳林坡5\t",
				 "\t0,0,1,0,r,5,SL_0,柳林坡6\t"},
			},
			{
				{"\tnull\t",
				 "\t0,1,0,1,m,7,HS_0_0,紫云山8\t",
				 "\t0,0,1,0,e,8,HS_0_3,紫云山9\t",
				 "\tnull\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\t1,0,0,1,m,6,HS_0_2,紫云山7\t",
				 "\t0,0,1,1,m,5,HS_1,紫云山6\t",
				 "\t0,1,1,1,m,3,HS_1_1,紫云山4\t",
				 "\t0,0,1,0,r,4,HS_1_1,紫云山5\t"},
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,HS_1_0,紫云山1\t",
				 "\t0,0,1,1,m,1,HS_1,紫云山2\t",
				 "\t1,0,1,0,m,2,HS_1_2,紫云山3\t",
				 "\tnull\t"},
			},
			{
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,SD_0,狮驼岭1\t",
				 "\t0,1,1,0,m,1,SD_0_1,狮驼岭2\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,7,SD_0_1,狮驼岭8\t",
				 "\t0,0,1,1,m,8,SD_0,狮驼岭9\t",
				 "\t0,0,1,0,e,9,SD_0_4,狮驼岭10\t"},
				{"\tnull\t",
				 "\t0,0,0,1,r,3,SD_1_1,狮驼岭4\t",
				 "\t1,0,1,1,m,2,SD_1_2,狮驼岭3\t",
				 "\t0,0,1,1,m,4,SD_1_0,狮驼岭5\t",
				 "\t0,0,1,1,m,5,SD_1_1,狮驼岭6\t",
				 "\t1,0,1,0,m,6,SD_1_2,狮驼岭7\t",
				 "\tnull\t",
				 "\tnull\t"},
			},
			{
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,DX_1_0,盘丝洞1\t",
				 "\t0,0,1,1,m,1,DX_1_1,盘丝洞2\t",
				 "\t0,1,1,0,m,2,DX_1,盘丝洞3\t",
				 "\tnull\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t1,0,0,1,m,3,DX_1_2,盘丝洞4\t",
				 "\t0,1,1,1,m,4,DX_0_0,盘丝洞5\t",
				 "\t0,0,1,0,r,5,DX_0_1,盘丝洞6\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,7,DX_0_1,盘丝洞8\t",
				 "\t1,0,1,0,m,6,DX_0_2,盘丝洞7\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\t0,0,0,1,e,9,DX_0_3,盘丝洞10\t",
				 "\t1,0,1,0,m,8,DX_0_2,盘丝洞9\t",
				 "\tnull\t",
				 "\tnull\t"},
			},
			{
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,6,HS_0_1,火焰山7\t",
				 "\t0,0,1,1,m,7,HS_0,火焰山8\t",
				 "\t0,0,1,0,e,8,HS_0_4,火焰山9\t"},
				{"\tnull\t",
				 "\t0,0,0,1,r,3,HS_0_1,火焰山4\t",
				 "\t0,1,1,1,m,2,HS_1_0,火焰山3\t",
				 "\t0,0,1,1,m,4,HS_1,火焰山5\t",
				 "\t1,0,1,0,m,5,HS_0_2,火焰山6\t",
				 "\tnull\t",
				 "\tnull\t"},
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,HS_1,火焰山1\t",
				 "\t1,0,1,0,m,1,HS_1_2,火焰山2\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t"},
			},
			{
				{"\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,0,r,12,TT_0_1,凌霄宝殿3\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\t0,1,0,1,m,10,TT_0_1,凌霄宝殿1\t",
				 "\t1,0,1,1,m,11,TT_0_2,凌霄宝殿2\t",
				 "\t0,0,1,1,e,13,TT_0_1,凌霄宝殿4\t",
				 "\t0,0,1,0,e,14,TT_0_3,凌霄宝殿5\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\t1,0,0,1,e,9,TT_2_2,南天门5\t",
				 "\t0,0,1,1,m,8,TT_2_0,南天门4\t",
				 "\t0,0,1,1,e,7,TT_2,南天门3\t",
				 "\t0,1,1,1,m,5,TT_2_1,南天门1\t",
				 "\t0,0,1,0,r,6,TT_2_0,南天门2\t"},
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,TT_1_1,南天门外1\t",
				 "\t0,0,1,1,m,1,TT_1_0,南天门外2\t",
				 "\t0,1,1,1,m,2,TT_1,南天门外3\t",
				 "\t1,0,1,0,e,4,TT_1_2,南天门外5\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t1,0,0,0,r,3,TT_1_2,南天门外4\t",
				 "\tnull\t",
				 "\tnull\t"},
			},
			{
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,5,SD_0_0,五行山6\t",
				 "\t0,0,1,1,m,6,SD_0,五行山7\t",
				 "\t0,0,1,0,e,7,SD_0_1,五行山8\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,3,SD_0,五行山4\t",
				 "\t1,0,1,0,m,4,SD_0_2,五行山5\t",
				 "\tnull\t",
				 "\tnull\t"},
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,SD_1_1,五行山1\t",
				 "\t1,0,1,1,m,1,SD_1_2,五行山2\t",
				 "\t0,0,1,0,r,2,SD_1_0,五行山3\t",
				 "\tnull\t",
				 "\tnull\t"},
			},
			{
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,SL_1_1,凌云渡1\t",
				 "\t0,0,1,1,m,1,SL_1_0,凌云渡2\t",
				 "\t0,1,1,1,m,2,SL_1,凌云渡3\t",
				 "\t0,0,1,0,r,3,SL_0_0,凌云渡4\t"},
				{"\t0,1,0,1,m,7,SL_0_1,凌云渡8\t",
				 "\t0,0,1,1,m,6,SL_0,凌云渡7\t",
				 "\t0,0,1,1,m,5,SL_0_0,凌云渡6\t",
				 "\t1,0,1,0,m,4,SL_0_2,凌云渡5\t",
				 "\tnull\t"},
				{"\t1,0,0,1,m,8,SL_0_2,凌云渡9\t",
				 "\t0,0,1,0,e,9,SL_0_1,凌云渡10\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t"},
			},
			{
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t0,0,0,1,e,8,HS_0_1,麒麟山9\t",
				 "\t0,1,1,0,m,7,HS_0_0,麒麟山8\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,3,HS_0_1,麒麟山4\t",
				 "\t0,0,1,1,m,4,HS_1,麒麟山5\t",
				 "\t0,0,1,1,m,5,HS_1_1,麒麟山6\t",
				 "\t1,0,1,0,m,6,HS_0_2,麒麟山7\t"},
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,HS_1_0,麒麟山1\t",
				 "\t0,0,1,1,m,1,HS_1,麒麟山2\t",
				 "\t1,0,1,0,m,2,HS_1_2,麒麟山3\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\tnull\t"},
			},
			{
				{"\tbigmap\t",
				 "\t0,0,1,1,b,0,DX_1_0,玄英洞1\t",
				 "\t0,0,1,1,m,1,DX_1,玄英洞2\t",
				 "\t0,1,1,0,m,2,DX_1_1,玄英洞3\t",
				 "\tnull\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\tnull\t",
				 "\t1,0,0,1,m,3,DX_0_2,玄英洞4\t",
				 "\t0,1,1,0,m,4,DX_0,玄英洞5\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\t0,1,0,1,m,7,DX_0_0,玄英洞8\t",
				 "\t0,0,1,1,m,6,DX_0_1,玄英洞7\t",
				 "\t1,0,1,0,m,5,DX_1_2,玄英洞6\t"},
				{"\tnull\t",
				 "\tnull\t",
				 "\t1,0,0,1,m,8,DX_0_2,玄英洞9\t",
				 "\t0,0,1,0,e,9,DX_0,玄英洞10\t",
				 "\tnull\t"},
			},
			{
				{"\t0,0,0,1,b,0,ZC_1,长寿村\t",
				 "\tbigmap\t"},
			},
			{
				{"\t0,0,0,1,b,0,ZC_2,江州城\t",
				 "\tbigmap\t"},
			},
			{
				{"\t0,0,0,1,b,0,ZC_3,金平府\t",
				 "\tbigmap\t"},
			},
	};
	
	

	
	//每组四个数：层级，随后三个值写入currentSpawns
	private static int[][] spawnTable={
			{0,3003,2602,-1,
				1,3003,2602,-1,
				2,3003,2603,-1,
				3,3002,2603,-1,
				4,3002,3204,-1,
				5,3003,3204,-1,
				6,3003,2503,-1,
				7,3003,2503,-1,
				8,3002,3103,5701,
				9,3002,2501,7001,},
			{0,205,-1,-1,
				1,205,-1,-1,
				2,203,103,-1,
				3,203,103,-1,
				4,204,4601,-1,},
			{0,603,402,-1,
				1,602,402,502,
				2,602,402,502,
				3,302,602,502,
				4,302,602,502,
				5,4705,-1,-1,},
			{0,302,603,-1,
				1,403,503,-1,
				2,603,403,-1,
				3,304,601,-1,
				4,402,502,602,
				5,402,504,-1,
				6,401,501,4801,},
			{0,803,1103,-1,
				1,803,1003,-1,
				2,803,1103,-1,
				3,805,-1,-1,
				4,803,1003,-1,
				5,803,1103,-1,
				6,803,1003,-1,
				7,4903,-1,-1,},
			{0,702,1103,-1,
				1,702,1102,-1,
				2,1103,1003,-1,
				3,1102,1004,-1,
				4,802,1003,-1,
				5,704,1101,-1,
				6,801,1003,1102,
				7,802,1002,5001,},
			{0,1502,1604,-1,
				1,1402,1703,-1,
				2,1603,1702,-1,
				3,1503,1602,-1,
				4,1503,1703,-1,
				5,5105,-1,-1,},
			{0,1702,1604,-1,
				1,1202,1702,1602,
				2,1202,1602,1702,
				3,1703,1603,-1,
				4,1704,1601,-1,
				5,1602,1303,-1,
				6,1702,1601,5201,},
			{0,1202,1702,1602,
				1,1503,1703,-1,
				2,1403,1503,-1,
				3,1404,1602,-1,
				4,5301,-1,-1,},
			{0,2002,1802,-1,
				1,2002,1902,-1,
				2,2002,1802,-1,
				3,2003,2203,-1,
				4,2303,2203,-1,
				5,2004,2202,-1,
				6,2303,2203,-1,
				7,5504,-1,-1,},
			{0,2402,2203,-1,
				1,2403,2203,-1,
				2,1802,2002,-1,
				3,1803,2203,-1,
				4,1904,2202,-1,
				5,2402,1801,2202,
				6,2402,1803,2201,
				7,2403,1803,-1,
				8,2401,1801,5601,},
			{0,2702,2602,3001,
				1,2702,2602,3001,
				2,3103,3003,-1,
				3,2704,3002,-1,
				4,3103,3003,-1,
				5,3103,2803,-1,
				6,3103,2803,-1,
				7,3103,2803,-1,
				8,3103,2803,-1,
				9,3102,2801,5801,},
			{0,3203,3002,-1,
				1,3203,3002,-1,
				2,2502,3002,2701,
				3,2502,3002,2701,
				4,2802,3002,2701,
				5,2504,-1,-1,
				6,2802,3002,2701,
				7,2804,2602,2701,
				8,2804,2602,2701,
				9,2802,2601,5901,},
			{0,2903,2702,3001,
				1,2903,2702,3001,
				2,2602,2903,-1,
				3,2604,3002,-1,
				4,2602,2903,3001,
				5,3203,3003,-1,
				6,3203,2502,-1,
				7,3203,2502,3001,
				8,3202,3001,6001,},
			{0,3302,3502,3702,
				1,3302,3502,3702,
				2,3302,3502,3702,
				3,3404,3701,-1,
				4,3703,3802,6101,
				5,3803,3703,-1,
				6,3504,3702,-1,
				7,3802,3701,6201,
				8,3603,3402,3701,
				9,3602,3401,6301,
				10,3703,3803,-1,
				11,3903,3303,-1,
				12,3504,3702,-1,
				13,3902,3701,6401,
				14,3902,3602,6501,},
			{0,4002,4502,4402,
				1,4002,4502,4402,
				2,4302,4502,4202,
				3,4302,4502,4202,
				4,4102,4202,4402,
				5,4102,4202,4402,
				6,4102,4202,4402,
				7,4302,4401,6801,},
			{0,4302,4502,4202,
				1,4302,4502,4202,
				2,4032,4502,4202,
				3,4002,4502,4402,
				4,4002,4502,4402,
				5,4002,4502,4402,
				6,4102,4202,4402,
				7,4102,4202,4402,
				8,4102,4202,4402,
				9,4302,4402,6601,},
			{0,4102,4202,4402,
				1,4102,4202,4402,
				2,4102,4202,4402,
				3,4032,4502,4202,
				4,4032,4502,4202,
				5,4032,4502,4202,
				6,4002,4502,4402,
				7,4002,4502,4402,
				8,4503,4402,6701,},
			{0,4302,4202,4502,
				1,4302,4202,4502,
				2,4302,4202,4502,
				3,4102,4202,4402,
				4,4102,4202,4402,
				5,4102,4202,4402,
				6,4002,4502,4402,
				7,4002,4502,4402,
				8,4002,4502,4402,
				9,4303,4502,6901,},
			{0,100,-1,-1,
				1,1,100,-1,
				-1,1,},
			{0,100,-1,-1,
				1,1,100,-1,
				-1,1,},
			{0,100,-1,-1,
				1,1,100,-1,
				-1,1,},
			
	};
	
	//建议
	private static String[][] levelAdvice={
			{"\t方寸山0\t",//区域名
			 "\t90\t",//建议等级
			 "\t乾坤无双棒\t",//建议武器
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},//注意
			{"\t双叉岭1\t",
			 "\t8\t",
			 "\t1级精铁棍\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t黑风山2\t",
			 "\t15\t",
			 "\t1级青光棍\t",
			 "\t前方为危险区域，消灭所有敌人才能返回\t"},
			{"\t黄风洞3\t",
			 "\t18\t",
			 "\t3级青光棍\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t鹰愁涧4\t",
			 "\t25\t",
			 "\t1级玲珑玉棒\t",
			 "\t前方为危险区域，消灭所有敌人才能返回\t"},
			{"\t琵琶洞5\t",
			 "\t28\t",
			 "\t3级玲珑玉棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t火云洞6\t",
			 "\t34\t",
			 "\t1级辉龙圣棒\t",
			 "\t前方为危险区域，消灭所有敌人才能返回\t"},
			{"\t积雷山7\t",
			 "\t38\t",
			 "\t3级辉龙圣棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t天庭8\t",
			 "\t38\t",
			 "\t3级辉龙圣棒\t",
			 "\t前方为危险区域，消灭所有敌人才能返回\t"},
			{"\t柳林坡9\t",
			 "\t44\t",
			 "\t1级混天灭魔棒\t",
			 "\t前方为危险区域，消灭所有敌人才能返回\t"},
			{"\t紫云山10\t",
			 "\t48\t",
			 "\t3级混天灭魔棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t狮驼岭11\t",
			 "\t54\t",
			 "\t1级乾坤无双棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t盘丝洞12\t",
			 "\t58\t",
			 "\t2级乾坤无双棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t火焰山13\t",
			 "\t64\t",
			 "\t3级乾坤无双棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t天庭14\t",
			 "\t68\t",
			 "\t3级齐天如意棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t五行山15\t",
			 "\t80\t",
			 "\t3级齐天如意棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t凌云渡16\t",
			 "\t80\t",
			 "\t3级齐天如意棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t麒麟山17\t",
			 "\t80\t",
			 "\t3级齐天如意棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			{"\t玄英洞18\t",
			 "\t80\t",
			 "\t3级齐天如意棒\t",
			 "\t前方会遇见头目，只有消灭头目才能返回\t"},
			
	};
	
	
	
	/**
	 * Entry i names level i of levelLayouts, and both arrays have 22 entries. Indices 8 and 14
	 * hold the same name, so a name is not a unique key for a level.
	 */
	public static String[] levelNames={"方寸山","双叉岭","黑风山","黄风洞","鹰愁涧","琵琶洞","火云洞","积雷山",
		"天庭","柳林坡","紫云山","狮驼岭","盘丝洞","火焰山","天庭","五行山","凌云渡","麒麟山","玄英洞","长寿村","江州城","金平府"};
	
	/**
	 * Starts at 1, but tiles stays null until loadLevel runs. The same value indexes levelLayouts,
	 * spawnTable and levelAdvice.
	 */
	public static int currentLevel=1;
	/**
	 * Indexed [row][col] and sized from the loaded level. Cells written as the literal "null" stay
	 * null. Every other string, including "bigmap", is handed to the MapZone constructor.
	 */
	public static MapZone[][] tiles;
	public static MapZone currentTile;
	/**
	 * col and row name the player's cell in tiles. move, peekTile and syncCurrentTile index tiles
	 * with them without any bounds check.
	 */
	public static int col;
	public static int row;
	/**
	 * Hold the cell occupied before the last move. loadLevel and locateTile set them equal to the
	 * new position, so after those calls they point at the current cell.
	 */
	public static int prevCol;
	public static int prevRow;
	//当前层级对应的三个值
	public static int[] currentSpawns=new int[3];
	/**
	 * Written only by peekTile and never cleared here, so it reflects the most recent peek and may
	 * be null.
	 */
	public static MapZone targetTile;//目标地形
	
	
	/**
	 * currentLevel is assigned before anything is read. A level outside 0..21, the range of
	 * levelLayouts, therefore throws on the next line but still leaves currentLevel changed.
	 */
	public static void loadLevel(int level){
		int j;
		GameMap.currentLevel=level;
		// Width is taken from the first row only, while the inner loop walks each row's own
		// length. Every row of a layout must therefore be no longer than row 0. Level 0 gives a 1
		// by 10 grid and level 2 a 2 by 6 grid.
		tiles=new MapZone[levelLayouts[currentLevel].length][levelLayouts[currentLevel][0].length];

		// Cells are visited row by row, left to right. This order decides which cell wins when
		// more than one qualifies as the start below.
		for (int i = 0; i < levelLayouts[currentLevel].length; i++) {
			for (j = 0; j < levelLayouts[currentLevel][i].length; j++) {
				// Tabs are stripped before comparing, so "\tnull\t" matches "null". The same cell
				// string is stripped again for the MapZone constructor.
				if(!stripTabs(levelLayouts[currentLevel][i][j]).equals("null")){
					tiles[i][j]=new MapZone(stripTabs(levelLayouts[currentLevel][i][j]));
					// The cell whose MapZone has type 0 becomes the start, and the last such cell
					// in visiting order wins. If none has type 0, row, col and currentTile keep
					// their earlier values. On the very first load that leaves currentTile null,
					// and the spawn lookup below then throws NullPointerException.
					if(tiles[i][j].type==0){
						col=j;
						row=i;
						prevCol=col;
						prevRow=row;
						// prevRow and prevCol equal the start cell, so a fresh level has no
						// earlier cell recorded.
						currentTile=tiles[i][j];	
					}
				}
			}
		}
		// spawnTable rows are groups of four: a depth value, then the three values copied into
		// currentSpawns. The first group whose depth equals the current tile's depth is used. If no
		// group matches, currentSpawns keeps its previous contents. For example, level 1 at tile
		// depth 2 copies 203,103,-1.
		for (int i = 0; i < spawnTable[currentLevel].length; i+=4) {
			// Example: level 0 with a current depth of 8 matches the group at index 32 and copies
			// 3002, 3103, 5701.
			if(spawnTable[currentLevel][i]==currentTile.depth){
				currentSpawns[0]=spawnTable[currentLevel][i+1];
				currentSpawns[1]=spawnTable[currentLevel][i+2];
				currentSpawns[2]=spawnTable[currentLevel][i+3];
				// break keeps the first group with a matching depth, so a later group with the
				// same depth is never used.
				break;
			}
		}
	}
	
	//方向：0-行+1，1-行-1，2-列-1，3-列+1
	public static void move(int direction){
		// The old position is saved before the switch. An unknown direction leaves row and col
		// unchanged, yet it still overwrites prevRow and prevCol with the current cell and
		// refreshes the spawns.
		prevCol=col;
		prevRow=row;
		switch (direction) {
		case 0:row++;break;
		case 1:row--;break;
		case 2:col--;break;
		case 3:col++;break;
		default:break;
		}
		// There is no bounds or null check here. Stepping off the grid throws
		// ArrayIndexOutOfBoundsException after row or col has already changed. Stepping onto a
		// null cell sets currentTile to null, and the depth lookup then throws
		// NullPointerException. peekTile can inspect the target first. On level 0, whose grid has
		// a single row, directions 0 and 1 always leave the grid.
		currentTile=tiles[row][col];
		// Same four-wide lookup as in loadLevel, redone because the new tile may have a different
		// depth.
		for (int j = 0; j < spawnTable[currentLevel].length; j+=4) {
			if(spawnTable[currentLevel][j]==currentTile.depth){
				currentSpawns[0]=spawnTable[currentLevel][j+1];
				currentSpawns[1]=spawnTable[currentLevel][j+2];
				currentSpawns[2]=spawnTable[currentLevel][j+3];
				break;
			}
		}
	}
	
	/**
	 * Looks at the neighbour in a direction without moving, with the same direction codes as move.
	 * The result can be null for an empty cell. An index outside the grid throws.
	 */
	public static void peekTile(int direction){
		// Works on local copies, so row, col and the prev fields stay untouched. Example: from row
		// 1, col 2, direction 2 reads tiles[1][1].
		int targetRow=row;
		int targetCol=col;
		switch (direction) {
		case 0:targetRow++;break;
		case 1:targetRow--;break;
		case 2:targetCol--;break;
		case 3:targetCol++;break;
		default:break;
		}
		// Only reads the cell. Unlike move, it changes neither currentTile nor currentSpawns.
		targetTile=tiles[targetRow][targetCol];
	}
	
	/**
	 * Places the player on the tile whose depth equals the argument, scanning row by row. Empty
	 * cells are skipped. If no tile matches, the position stays where it was, and only the spawns
	 * are refreshed for it.
	 */
	public static void locateTile(int depth){
		// break exits only the inner loop, so the scan continues through later rows. A match in a
		// later row overwrites an earlier one, and within one row the first match is kept.
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				if(tiles[i][j]!=null&&tiles[i][j].depth==depth){
					col=j;
					row=i;
					prevCol=col;
					prevRow=row;
					currentTile=tiles[row][col];
					break;
				}
			}
		}
		// Re-read so that currentTile agrees with row and col even when nothing matched. In that
		// case the lookup uses whatever cell the player already stood on.
		currentTile=tiles[row][col];
		for (int j = 0; j < spawnTable[currentLevel].length; j+=4) {
			if(spawnTable[currentLevel][j]==currentTile.depth){
				currentSpawns[0]=spawnTable[currentLevel][j+1];
				currentSpawns[1]=spawnTable[currentLevel][j+2];
				currentSpawns[2]=spawnTable[currentLevel][j+3];
				break;
			}
		}
	}
	
	/**
	 * Re-syncs currentTile and currentSpawns with row/col, for use after the position fields are
	 * changed directly.
	 */
	public static void syncCurrentTile(){
		// Callers must leave row and col inside the grid and on a non-null cell. Otherwise this
		// throws just as move does.
		currentTile=tiles[row][col];
		for (int i = 0; i < spawnTable[currentLevel].length; i+=4) {
			// Same first-match, four-wide scan as loadLevel. If no group has this depth,
			// currentSpawns keeps the values from the previous position.
			if(spawnTable[currentLevel][i]==currentTile.depth){
				currentSpawns[0]=spawnTable[currentLevel][i+1];
				currentSpawns[1]=spawnTable[currentLevel][i+2];
				currentSpawns[2]=spawnTable[currentLevel][i+3];
				break;
			}
		}
	}
	
	
	/**
	 * Removes every tab anywhere in the string, not just at the ends, and keeps other whitespace.
	 * An empty input gives an empty result.
	 */
	private static String stripTabs(String s){
		char[] cs=s.toCharArray();
		StringBuffer buffer=new StringBuffer();
		for (int i = 0; i < cs.length; i++) {
			if(cs[i]!='\t'){
				buffer.append(cs[i]);
			}
		}
		// The buffer is built fresh on each call, so repeated stripping of the same table entry
		// always yields the same string.
		return buffer.toString();
	}
	
	/**
	 * Valid only for currentLevel 0..18, because levelAdvice has 19 rows. Levels 19 to 21 have
	 * layouts and spawn rows but throw ArrayIndexOutOfBoundsException here.
	 */
	public static String buildAdviceText(){
		// levelAdvice is indexed by the same level number as levelLayouts. For level 1 the result is
		// "建议等级R8D，建议武器R1级精铁棍". Only entries 1 (level) and 2 (weapon) are used here.
		return "建议等级R"+stripTabs(levelAdvice[currentLevel][1])+"D，建议武器R"+stripTabs(levelAdvice[currentLevel][2]);
	}
	
	/**
	 * Same 0..18 range as buildAdviceText. Entry 0 of the advice row, the area label, is never
	 * read by either method.
	 */
	public static String getWarningText(){
		// Returns entry 3 of the level's levelAdvice row, with tabs removed.
		return stripTabs(levelAdvice[currentLevel][3]);
	}
	
	
	

}
