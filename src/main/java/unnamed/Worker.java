/*
 * Runs one background thread that does sprite loading and actor refresh in small steps. Callers
 * post work with addTask, which queues an actor id for flags 0x40 and 0x20, sets the flag in
 * requestFlags and wakes the thread. Each loop pass moves request flags to pendingFlags, first
 * rebuilding the battle-monster or NPC queue for flags 8 and 4. It then sends advert requests for
 * 0x80 and 0x100, and calls runPendingTasks, where each task handles one item per call. The thread
 * blocks in wait while no flags are set. Between steps it sleeps 10 ms while NPC sprites remain
 * and 30 ms otherwise.
 */
package unnamed;

import java.util.Vector;

public final class Worker implements Runnable {
    /**
     * Created at class load; the constructor starts the thread, so the loop runs as soon as the
     * class is first used.
     */
    private static Worker instance = new Worker();
    private int pendingFlags = 0;
    /**
     * addTask writes this under the instance lock, and the worker takes it under the same lock;
     * pendingFlags is only changed from the worker thread.
     */
    private int requestFlags = 0;
    private boolean running = true;
    /**
     * True only while the thread sits in wait, so wakeUp notifies only when someone is waiting.
     */
    private boolean waiting = false;
    private Vector battleMonsterQueue = new Vector();
    private Vector npcQueue = new Vector();
    /**
     * actorIds feeds refreshActors (0x20) and actorLoadIds feeds loadCompanionSprite (0x40);
     * addTask appends to the tail and the tasks consume from the head.
     */
    private Vector actorIds = new Vector();
    private Vector actorLoadIds = new Vector();

    /**
     * Clears running and wakes the thread, which then returns from inside the wait loop or leaves
     * at the next outer check.
     */
    public static void stop() {
        if (instance != null) {
            instance.running = false;
            instance.wakeUp();
        }
    }

    public Worker() {
        Thread t = new Thread(this);
        t.start();
    }

    private synchronized void wakeUp() {
        if (this.waiting) {
            this.notify();
        }
    }

    private static void sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }

    public final void run() {
        while (this.running) {
            synchronized (this) {
                while (this.pendingFlags == 0 && this.requestFlags == 0) {
                    try {
                        this.waiting = true;
                        this.wait();
                        this.waiting = false;
                    } catch (Exception e) {
                    }
                    // After a wake-up caused by stop, the thread ends without running further
                    // tasks.
                    if (!this.running) {
                        return;
                    }
                }
            }
            if (this.pendingFlags == 0 && this.requestFlags == 0) {
                continue;
            }
            // Requested flags become pending after their queue is rebuilt. When 8 and 4 arrive
            // together both the battle queue and the NPC queue are rebuilt.
            if (this.requestFlags != 0) {
                int rf;
                synchronized (this) {
                    rf = this.requestFlags;
                    // The snapshot and the clear happen under the lock, so flags that addTask sets
                    // afterwards are kept for the next pass.
                    this.requestFlags ^= rf;
                }
                if ((rf & 8) != 0) {
                    this.initCreateBattleMonsterSprite();
                }
                if ((rf & 4) != 0) {
                    this.collectNpcs();
                }
                // The flag becomes pending even when the rebuild found nothing; the task then
                // reports true on its empty queue and the flag clears on the first runPendingTasks
                // call.
                this.pendingFlags |= rf;
            }
            // Advert flags are cleared right after the one request, with no retry.
            if ((this.pendingFlags & 0x80) != 0) {
                Advertisement.sendAdRequest((byte) 0);
                this.pendingFlags ^= 0x80;
            }
            if ((this.pendingFlags & 0x100) != 0) {
                Advertisement.sendAdRequest((byte) 1);
                this.pendingFlags ^= 0x100;
            }
            int returnFlag = this.runPendingTasks();
            if (returnFlag == 4) {
                sleepMillis(10L);
                continue;
            }
            sleepMillis(30L);
        }
    }

    /**
     * Runs one step of each pending task in order. A task's flag is cleared once it
     * is finished; the flag of the first unfinished task is returned, 0 if none.
     */
    private int runPendingTasks() {
        // Example: with 8 and 0x20 pending and two battle monsters queued, the first call returns
        // 8 after one sprite. The second call empties the queue, clears 8 and goes on to
        // refreshActors.
        if ((this.pendingFlags & 8) != 0) {
            if (!this.doCreateBattleMonsterSprites()) {
                return 8;
            }
            this.pendingFlags ^= 8;
        }
        if ((this.pendingFlags & 4) != 0) {
            if (!this.doCreateNpcSprites()) {
                return 4;
            }
            this.pendingFlags ^= 4;
        }
        if ((this.pendingFlags & 0x10) != 0) {
            if (!Worker.loadMapSprite()) {
                return 16;
            }
            this.pendingFlags ^= 0x10;
        }
        if ((this.pendingFlags & 0x40) != 0) {
            if (!this.loadCompanionSprite()) {
                return 64;
            }
            this.pendingFlags ^= 0x40;
        }
        if ((this.pendingFlags & 0x20) != 0) {
            if (!this.refreshActors()) {
                return 32;
            }
            this.pendingFlags ^= 0x20;
        }
        return 0;
    }

    /**
     * Takes one Player3 from the head of the queue and gives it a cached sprite. The new sprite
     * copies the old sprite's flags but keeps its own loaded state. Returns true only once the
     * queue is empty. A null element returns false, so the flag stays and the next call continues.
     */
    private boolean doCreateBattleMonsterSprites() {
        boolean result = false;
        if (this.battleMonsterQueue.size() <= 0) {
            return true;
        }
        Player3 p = (Player3) this.battleMonsterQueue.elementAt(0);
        this.battleMonsterQueue.removeElementAt(0);
        if (p == null) {
            Logger.error((Object) "doCreateBattleMonsterSprites() p is null");
            return false;
        }
        GameSprite oldSprite = p.sprite;
        GameSprite sp = GameSprite.createCachedSprite(p.getIcon1(), true);
        if (sp != null) {
            boolean loaded = sp.isLoaded();
            sp.copyFlagsFrom(oldSprite);
            sp.setLoaded(loaded);
            p.sprite = sp;
        }
        if (this.battleMonsterQueue.size() <= 0) {
            result = true;
        }
        return result;
    }

    /**
     * Takes one Npc from the head of the queue, sets its cached sprite, re-applies its enabled
     * state, clears its selection and clears flag 0x10000. Returns true only once the queue has
     * emptied.
     */
    private boolean doCreateNpcSprites() {
        boolean result = false;
        if (this.npcQueue.size() <= 0) {
            return true;
        }
        Npc npc = (Npc) this.npcQueue.elementAt(0);
        this.npcQueue.removeElementAt(0);
        if (npc == null) {
            Logger.error((Object) "doCreateNpcSprites() npc is null");
            return false;
        }
        npc.setSprite(GameSprite.createCachedSprite(npc.getIcon1(), false));
        npc.setEnabled(npc.isEnabled());
        npc.setSelected(false);
        npc.setFlag(false, 0x10000);
        if (this.npcQueue.size() <= 0) {
            result = true;
        }
        return result;
    }

    /**
     * Pops one actor id and gives that model's companion a sprite if it has none. A missing model
     * or companion returns false even when the queue is now empty. The next call then returns true
     * on the empty queue, so one stale id costs one extra step.
     */
    private boolean loadCompanionSprite() {
        boolean result = false;
        int itemId = -1;
        if (this.actorLoadIds.size() <= 0) {
            return true;
        }
        Integer i = (Integer) this.actorLoadIds.elementAt(0);
        this.actorLoadIds.removeElementAt(0);
        if (i != null) {
            itemId = i;
        }
        Entity tmpModel = GameWorld.getModel(itemId);
        if (tmpModel == null) {
            return false;
        }
        if (tmpModel.getCompanion() == null) {
            return false;
        }
        Entity linkedModel = tmpModel.getCompanion();
        if (linkedModel.getSprite() == null) {
            linkedModel.setSprite(linkedModel.createSprite(false));
            linkedModel.onSpriteLoaded();
        }
        if (this.actorLoadIds.size() <= 0) {
            result = true;
        }
        return result;
    }

    /**
     * Rebuilds the queue from the current battle's units. A unit is taken when a cached sprite
     * exists for its icon, its kind is 2, and it has either no sprite or one whose name id is
     * 1232.
     */
    private void initCreateBattleMonsterSprite() {
        Logger.debug((Object) " &&&&&&&&&&&&&&&&&& Worker.initCreateBattleMonsterSprite() &&&&&&&&&&&&&&&&&&&&&&&");
        this.battleMonsterQueue.removeAllElements();
        Battle battle = GameCanvas.battle;
        if (battle == null) {
            return;
        }
        Player3[] players = battle.units;
        if (players == null) {
            return;
        }
        for (int i = 0; i < players.length; ++i) {
            Player3 p = players[i];
            if (p == null || SpriteCache.getSprite(p.getIcon1()) == null) continue;
            if (p.getKind() != 2) continue;
            GameSprite sprite = p.sprite;
            if (sprite != null && sprite.getNameId() != 1232) continue;
            Logger.debug((Object) ("[Worker]init BattleMonster " + p.getIcon1()));
            this.battleMonsterQueue.addElement(p);
        }
        if (this.battleMonsterQueue.size() <= 0) {
            return;
        }
    }

    /**
     * Only flags 0x40 and 0x20 use param, which must be an Entity. If both bits are set, the id
     * goes only to the 0x40 load queue. A null instance makes the call do nothing.
     */
    public static void addTask(int flag, Object param) {
        if (Worker.instance == null) {
            return;
        }
        if ((flag & 0x40) != 0) {
            Entity e = (Entity) param;
            if (e != null) {
                instance.actorLoadIds.addElement(new Integer(e.getActorId()));
            }
        } else if ((flag & 0x20) != 0) {
            Entity e = (Entity) param;
            if (e != null) {
                instance.actorIds.addElement(new Integer(e.getActorId()));
            }
        }
        synchronized (Worker.instance) {
            Worker.instance.requestFlags |= flag;
        }
        Worker.instance.wakeUp();
    }

    /**
     * Loads at most one map-object sprite per call: the first slot with a positive id, no sprite
     * yet and a cached sprite. Its id is set to -1 so it is not chosen again, and false is
     * returned to request another step. Returns true when nothing is left or the layer data is
     * missing or mismatched.
     */
    private static boolean loadMapSprite() {
        GameMap map = GameWorld.currentMap;
        if (map == null) {
            return true;
        }
        MapLayer layer = map.getObjectLayer();
        if (layer == null) {
            return true;
        }
        short[] ids = layer.typeIds;
        GameSprite[] sprites = layer.objects;
        if (ids == null || ids.length <= 0) {
            return true;
        }
        if (sprites == null) {
            return true;
        }
        if (sprites.length != ids.length) {
            return true;
        }
        for (int i = 0; i < ids.length; ++i) {
            short id = ids[i];
            if (id <= 0 || sprites[i] != null || SpriteCache.getSprite(id) == null) continue;
            Logger.debug((Object) ("[Worker -mapSprite]: " + id));
            sprites[i] = GameSprite.createCachedSprite(id, false);
            ids[i] = -1;
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the NPC queue from the guides whose tryActivate accepts their icon. Returns false
     * when there are no guides or none qualify.
     */
    private final boolean collectNpcs() {
        this.npcQueue.removeAllElements();
        Npc[] npcs = GameWorld.getGuides();
        if (npcs == null) {
            return false;
        }
        for (int i = 0; i < npcs.length; ++i) {
            Npc npc = npcs[i];
            if (npc == null || !npc.tryActivate(npc.getIcon1())) continue;
            this.npcQueue.addElement(npc);
        }
        if (this.npcQueue.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Pops one actor id, then refreshes that model and each of its non-null mercenaries. A missing
     * model returns false even with an empty queue. After a successful refresh it returns true
     * only if no ids remain.
     */
    private final boolean refreshActors() {
        boolean result = false;
        int id = -1;
        if (this.actorIds.size() <= 0) {
            return true;
        }
        Integer temp = (Integer) this.actorIds.elementAt(0);
        if (temp != null) {
            id = temp;
        }
        this.actorIds.removeElementAt(0);
        Entity model = GameWorld.getModel(id);
        if (model == null) {
            result = false;
        } else {
            model.refresh();
            Entity[] linkedEntities = model.getMercenaries();
            if (linkedEntities != null) {
                int i = 0;
                while (i < linkedEntities.length) {
                    if (linkedEntities[i] != null) {
                        linkedEntities[i].refresh();
                    }
                    ++i;
                }
            }
            result = this.actorIds.size() > 0 ? result : true;
        }
        return result;
    }
}
