/*
 * Saves and restores a game slot as one record in a store named by the slot prefix plus the slot
 * number. saveSlot writes fields in a fixed sequence into RecordWriter's buffer and stores the
 * bytes, and only then updates the slot's list metadata. loadSlot reads the same sequence back
 * into globals and static fields. An exception while loading stops it partway, and fields read
 * before the failure stay applied.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class SaveManager
{

	public Vector entries=new Vector();

	public SaveManager(GameCanvas2 gc)
	{
	}

	public final void saveSlot(int slot)
	{
		// The constructor creates the store and sets the static RecordWriter.databaseName, which
		// the store write below reopens.
		RecordWriter w=new RecordWriter(GameGlobals.recordStorePrefix+slot);
		// Date and time use the GMT+8:00 zone, and the calendar is fetched again before the time,
		// so the two reads come from separate instants.
		TimeZone tz=TimeZone.getTimeZone("GMT+8:00");
		Calendar calendar=Calendar.getInstance(tz);

		//date
		String date=calendar.get(Calendar.YEAR)+"."+(calendar.get(Calendar.MONTH)+1)+"."+calendar.get(Calendar.DAY_OF_MONTH)+".";					
		w.writeUTF(date);

		tz=TimeZone.getTimeZone("GMT+8:00");
		calendar=Calendar.getInstance(tz);

		//time
		int hours=calendar.get(Calendar.HOUR);
		// HOUR runs from 0 to 11, and AM_PM 1 (PM) adds 12, so 3 PM gives 15.
		if(calendar.get(Calendar.AM_PM)==1)
		{
			hours+=12;
			if(hours==24)
				hours=0;
		}
		int minutes=calendar.get(Calendar.MINUTE);
		String separator=":";
		// Minutes under 10 get their leading zero through the separator, so hour 15 and minute 5
		// give 15:05.
		if(minutes<10)
			separator+=0;
		String time=hours+separator+minutes;
		w.writeUTF(time);

		//level
		w.writeInt(GameGlobals.playerStats.level);
		w.writeInt(GameGlobals.worldMapPhase);

		// The lengths of skillLevels, formLevels, formEssence and taskStates are not stored,
		// because loadSlot reads as many ints as those arrays hold, so their lengths must match
		// between save and load.
		for(int i=0;i<GameGlobals.skillLevels.length;i++)
			w.writeInt(GameGlobals.skillLevels[i]);

		w.writeInt(GameGlobals.targetNode);

		// The item count comes before the item indexes so loadSlot knows how many to read.
		w.writeInt(GameGlobals.inventory.items.size());
		for(int i=0;i<GameGlobals.inventory.items.size();i++)
		{
			Item item=(Item)GameGlobals.inventory.items.elementAt(i);

			w.writeInt(item.index);
		}

		w.writeBoolean(GameGlobals.fastMode);

		w.writeInt(GameGlobals.playerStats.experience);
		w.writeInt(GameGlobals.playerStats.hp);
		w.writeInt(GameGlobals.playerStats.mp);
		w.writeInt(GameGlobals.playerStats.spirit);

		w.writeInt(AiController.gold);
		w.writeInt(AiController.essence);
		w.writeInt(AiController.stageIndex);
		for(int i=0;i<AiController.formLevels.length;i++)
			w.writeInt(AiController.formLevels[i]);
		for(int i=0;i<AiController.formEssence.length;i++)
			w.writeInt(AiController.formEssence[i]);
		w.writeBoolean(AiController.transformed);
		w.writeInt(AiController.currentForm);
		w.writeInt(AiController.phase);
		w.writeInt(AiController.difficultyLevel);
		w.writeBoolean(AiController.enhanceEnabled);

		w.writeBoolean(GameGlobals.inIllusion);
		w.writeInt(GameMap.currentLevel);
		w.writeInt(GameMap.col);
		w.writeInt(GameMap.row);
		w.writeInt(GameMap.prevCol);
		w.writeInt(GameMap.prevRow);

		w.writeInt(GameGlobals.coinCount);

		if(GameConfig.debug)
			System.out.println("put money"+GameGlobals.coinCount);

		for(int i=0;i<GameGlobals.taskStates.length;i++)
			w.writeInt(GameGlobals.taskStates[i].value);

		int flagCount=GameGlobals.flagTable.size();


		if(GameConfig.debug)System.out.println("saved const = "+flagCount);
		// Each flag is stored as its name and then its value, and loadSlot puts them back by name,
		// so the enumeration order does not matter.
		w.writeInt(flagCount);
		Enumeration flags=GameGlobals.flagTable.elements();
		while(flags.hasMoreElements())
		{
			CachedItem flag=(CachedItem)flags.nextElement();
			w.writeUTF(flag.key);
			w.writeInt(flag.getValue());

		}


		// Registered objects write after the flags in vector order, and loadSlot reads them back
		// in that same order.
		for(int i=0;i<entries.size();i++)
		{
			Saveable e=(Saveable)entries.elementAt(i);
			e.writeState(w);
		}

		// store the buffered data as record 1
		try
		{
			w.output.flush();
			byte[] data=w.bytes.toByteArray();
			if(GameConfig.debug)
				System.out.println("len="+data.length);
			w.store=RecordStore.openRecordStore(RecordWriter.databaseName,true);
			if(GameConfig.debug)
				System.out.println("databaseName="+RecordWriter.databaseName);
			// An existing record 1 is overwritten, and an empty store gets its record added.
			if(w.store.getNumRecords()>0)
				w.store.setRecord(1,data,0,data.length);
			else
				w.store.addRecord(data,0,data.length);
			w.store.closeRecordStore();
			w.bytes.reset();
		}
		// A failed write leaves the slot's metadata as it was.
		catch(Exception ex) {return;}

		// The slot list labels reuse the same date and time strings that were written into the
		// record.
		GameGlobals.slotValid[slot]=true;
		GameGlobals.slotNames[slot]=date;
		GameGlobals.slotSubtitles[slot]=time;
		GameGlobals.slotLevels[slot]="等级:"+GameGlobals.playerStats.level;
		GameGlobals.slotPhases[slot]=GameGlobals.worldMapPhase;

	}

	public final void loadSlot(int slot)
	{
		RecordWriter w=new RecordWriter(GameGlobals.recordStorePrefix+slot);
		try
		{
			// readRecord returns null when the store or record 1 is missing; nothing is loaded then.
			DataInputStream dis=new DataInputStream(new ByteArrayInputStream(w.readRecord()));
			// The date and time strings are skipped to reach the level.
			dis.readUTF();
			dis.readUTF();
			// The first int is the level, but it is applied later through setupUnit(0, level) after
			// the inventory is read.
			int level=dis.readInt();
			GameGlobals.worldMapPhase=dis.readInt();

			for(int i=0;i<GameGlobals.skillLevels.length;i++)
				GameGlobals.skillLevels[i]=dis.readInt();
			GameGlobals.targetNode=dis.readInt();

			// A fresh inventory replaces the old one before the stored item indexes are added.
			GameGlobals.inventory=new Inventory();
			int itemCount;
			itemCount=dis.readInt();
			for(int i=0;i<itemCount;i++)
			{
				int itemIndex=dis.readInt();
				Item item=new Item(itemIndex);
				GameGlobals.inventory.addItem(item);
			}

			GameGlobals.fastMode=dis.readBoolean();

			// setupUnit runs before the stored experience, hp, mp and spirit are assigned, so
			// those saved values override what it sets for them.
			GameGlobals.playerStats.setupUnit(0,level);
			GameGlobals.playerStats.experience=dis.readInt();
			GameGlobals.playerStats.hp=dis.readInt();
			GameGlobals.playerStats.mp=dis.readInt();
			GameGlobals.playerStats.spirit=dis.readInt();

			AiController.gold=dis.readInt();
			AiController.essence=dis.readInt();
			AiController.stageIndex=dis.readInt();
			for(int i=0;i<AiController.formLevels.length;i++)
				AiController.formLevels[i]=dis.readInt();
			for(int i=0;i<AiController.formEssence.length;i++)
				AiController.formEssence[i]=dis.readInt();
			AiController.transformed=dis.readBoolean();
			AiController.currentForm=dis.readInt();
			AiController.phase=dis.readInt();
			AiController.difficultyLevel=dis.readInt();
			// enhanceEnabled is read only to keep the stream aligned; its value is dropped.
			dis.readBoolean();


			GameGlobals.inIllusion=dis.readBoolean();
			// The map draws the illusion's arrow, which a fresh start has not made yet.
			if(GameGlobals.inIllusion&&GameGlobals.arrowSprite==null)
				GameGlobals.arrowSprite=new SpritePlayer("/JIANTOU");

			// The level loads before col and row are set, and syncCurrentTile then runs on the
			// restored position.
			GameMap.loadLevel(dis.readInt());
			GameMap.col=dis.readInt();
			GameMap.row=dis.readInt();
			GameMap.prevCol=dis.readInt();
			GameMap.prevRow=dis.readInt();
			GameMap.syncCurrentTile();

			GameGlobals.coinCount=dis.readInt();

			for(int i=0;i<GameGlobals.taskStates.length;i++)
			{
				RecordEntry e=GameGlobals.taskStates[i];
				e.value=dis.readInt();
			}

			int flagCount=dis.readInt();
			// Flags are cleared first so only the saved flags remain.
			GameGlobals.flagTable.clear();
			for(int i=0;i<flagCount;i++)
			{
				String flagName=dis.readUTF();
				int flagValue=dis.readInt();
				CachedItem flag=new CachedItem(flagName,flagValue);
				GameGlobals.flagTable.put(flagName,flag);
			}

			// entries must hold the same objects in the same order as when the slot was saved, or
			// the streams misalign.
			for(int i=0;i<entries.size();i++)
			{
				Saveable e=(Saveable)entries.elementAt(i);
				e.readState(dis);
			}
			dis.close();
		}
		catch(Exception ex) {}
	}

}
