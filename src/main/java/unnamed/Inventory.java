/*
 * Keeps a list of held items and per-slot counts in five tables of FrameRef entries, each built
 * around one Item. Every add or remove rebuilds all counts by matching held items to slots by
 * name, within the tables chosen by each item's category. findByType then reports the first slot
 * with a positive count in a fixed pair of group slots.
 */
package unnamed;

import java.util.Vector;

/**
 * items holds the items. Each slot's count is recounted as the number of held items whose name
 * matches that slot's item.
 */
public final class Inventory
{
    public Vector items;
    private Vector types1;
    private Vector types2;
    private Vector types3;
    /**
     * Each FrameRef pairs a slot item with the count recount gives it. Entries are built once here
     * and only their counts change afterwards.
     */
    public FrameRef[] groupSlots;
    public FrameRef[] typeOneSlots;
    public FrameRef[] typeTwoSlots;
    public FrameRef[] stoneSlots;
    public FrameRef[] charmSlots;

    public Inventory()
    {
        items = new Vector();
        types1 = new Vector();
        types2 = new Vector();
        types3 = new Vector();

        // Slot item ids: group 0–6, type one 7–12, type two 13–18, stones 10–12 and charms 7–9.
        // Stones and charms therefore reuse items from type one.
        groupSlots = new FrameRef[7];
        for (int i = 0; i < groupSlots.length; i++)
        {
            Item item = new Item(i);
            groupSlots[i] = new FrameRef(item);
        }

        typeOneSlots = new FrameRef[6];
        for (int i = 0; i < typeOneSlots.length; i++)
        {
            Item item = new Item(i + 7);
            typeOneSlots[i] = new FrameRef(item);
        }

        typeTwoSlots = new FrameRef[6];
        for (int i = 0; i < typeTwoSlots.length; i++)
        {
            Item item = new Item(i + 13);
            typeTwoSlots[i] = new FrameRef(item);
        }

        stoneSlots = new FrameRef[3];
        for (int i = 0; i < stoneSlots.length; i++)
        {
            Item item = new Item(i + 10);
            stoneSlots[i] = new FrameRef(item);
        }

        charmSlots = new FrameRef[3];
        for (int i = 0; i < charmSlots.length; i++)
        {
            Item item = new Item(i + 7);
            charmSlots[i] = new FrameRef(item);
        }
    }

    /**
     * Duplicates are kept as separate entries, so adding the same item twice counts it twice.
     */
    public final void addItem(Item item)
    {
        items.addElement(item);
        recount();
    }

    /**
     * Removes the first item with a matching index. If none matches, i equals items.size() and
     * removeElementAt throws.
     */
    public final void removeItem(Item item)
    {
    	int i = 0;
        for (; i < items.size(); i++)
        {
            if (((Item)items.elementAt(i)).index == item.index)
            {
                break;
            }
        }
        items.removeElementAt(i);
        recount();
    }

    /**
     * Rebuilds all counts from scratch, so every slot is zeroed before the items are scanned.
     */
    private void recount()
    {
        types2.removeAllElements();
        types3.removeAllElements();
        types1.removeAllElements();
        for (int i = 0; i < groupSlots.length; i++)
        {
        	groupSlots[i].count = 0;
        }
        for (int i = 0; i < typeOneSlots.length; i++)
        {
        	typeOneSlots[i].count = 0;
        }
        for (int i = 0; i < typeTwoSlots.length; i++)
        {
        	typeTwoSlots[i].count = 0;
        }
        for (int i = 0; i < stoneSlots.length; i++)
        {
        	stoneSlots[i].count = 0;
        }
        for (int i = 0; i < charmSlots.length; i++)
        {
        	charmSlots[i].count = 0;
        }

        // Labelled so the charm loop can jump straight to the next held item.
        label0:
        for(int i = 0; i < items.size(); i++)
        {
        	Item item = (Item)items.elementAt(i);
            if (item.category == 0)
            {
                for (int j = 0; j < groupSlots.length; j++)
                {
            		FrameRef frameRef = groupSlots[j];
                    // Only the first slot with a matching name in a table is counted, via the
                    // break.
                    if (frameRef.item.name.equals(item.name))
                    {
                        frameRef.count++;
                        break;
                    }
                }
                continue;
            }
            // Because the tables overlap, a category 1 item can be counted in type one and again in
            // the stone or charm slots. Items with a category other than 0, 1 or 2 are counted
            // nowhere.
            if (item.category == 1)
            {
                for (int j = 0; j < typeOneSlots.length; j++)
                {
            		FrameRef frameRef = typeOneSlots[j];
                    if (frameRef.item.name.equals(item.name))
                    {
                        frameRef.count++;
                        break;
                    }
                }

                for (int j = 0; j < stoneSlots.length; j++)
                {
            		FrameRef frameRef = stoneSlots[j];
                    if (frameRef.item.name.equals(item.name))
                    {
                        frameRef.count++;
                        break;
                    }
                }

                for (int j = 0; j < charmSlots.length; j++)
                {
            		FrameRef frameRef = charmSlots[j];
                    if (!frameRef.item.name.equals(item.name))
                    {
                        continue;
                    }
                    frameRef.count++;
                    // Since the charm table is checked last, jumping to the next item here has the
                    // same effect as a break.
                    continue label0;
                }

                continue;
            }
            if (item.category == 2)
            {
                for (int j = 0; j < typeTwoSlots.length; j++)
                {
            		FrameRef frameRef = typeTwoSlots[j];
                    if (frameRef.item.name.equals(item.name))
                    {
                        frameRef.count++;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Type 0 checks group slots 0 and 1, type 1 checks 2 and 3, and type 2 checks 5 and 6. Slot 4
     * is never checked. Any other type, or no positive count, returns null.
     */
    public final Item findByType(int type)
    {
        if (type == 0)
        {
            for (int j = 0; j <= 1; j++)
            {
        		FrameRef frameRef = groupSlots[j];
                if (frameRef.count > 0)
                {
                    return frameRef.item;
                }
            }
        } 
        else if (type == 1)
        {
            for (int j = 2; j <= 3; j++)
            {
        		FrameRef frameRef = groupSlots[j];
                if (frameRef.count > 0)
                {
                    return frameRef.item;
                }
            }
        } 
        else if (type == 2)
        {
        	for (int j = 5; j <= 6; j++)
            {
        		FrameRef frameRef = groupSlots[j];
                if (frameRef.count > 0)
                {
                    return frameRef.item;
                }
            }
        }
        return null;
    }
}
