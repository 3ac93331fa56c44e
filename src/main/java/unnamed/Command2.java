/*
 * Holds one queued game command whose type code picks the branch of execute() that runs. The
 * shared fields (targetId, param1 to param3, step, done, children) carry that branch's arguments,
 * filled by the matching create method or by deserialize. execute() does one step per call; a
 * command is finished once its REMOVE bit is set, which callers read through hasFlag. WALK2 turns
 * a found path into TIMED_WALK children and advances one child per call. SERIALIZED commands nest
 * children read recursively from bytes. Every model lookup goes through resolveModel, which maps a
 * model-type byte to a GameWorld query.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Command2 {
	/**
	 * Bit set read by hasFlag: REMOVE (2) marks a finished command, and RUN (4) marks a TIMED_WALK
	 * whose one-time setup has already run.
	 */
	private int flags;
	
	public int type = 0;
	public int targetId;
	/**
	 * Frames a TIMED_WALK lasts, computed on its first execute as 24 / speed.
	 */
	private int stepCount;
	/**
	 * Progress counter: WALK2 keeps 0 until its path children exist and then 1, TIMED_WALK counts
	 * frames, and effect commands store their flag short here.
	 */
	public int step;
	public byte[] data;
	public Command2[] children;
	public int pendingTarget = 0;

	public byte param1;
	public byte param2;
	private byte param3;

	// set to 1 by markDone(); also carries an extra id
	public int done;

	/**
	 * Index of the WALK2 child now running; it starts at 0 and only increases.
	 */
	private int childIndex;
	/**
	 * Entity resolved at setup and reused on later execute calls of the same command.
	 */
	private Entity model;

	public static final int JUMP = 1;
	public static final int EFFECT_STATE = 33;
	public static final int EFFECT = 34;
	public static final int SELECT_TARGET = 81;
	public static final int PLACE_SOMETHING = 80;
	public static final int SIMPLE_PARAM = 32;
	public static final int SERIALIZED = 31;
	public static final int TIMED_WALK = 15;
	public static final int WALK2 = 14;
	public static final int REMOVE = 2;
	public static final int RUN = 4;

	static {
		(new byte[1])[0] = 0;
	}

	/**
	 * True when any bit of flag is set, e.g. hasFlag(REMOVE) once a command has finished.
	 */
	public final boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	private void setFlag(int flag, boolean val) {
		flags &= ~flag;
		flags |= flag;
	}

	public final void setChildren(Command2[] children) {
		this.children = children;
	}

	// Only constructor
	private Command2(int type) {
		this.type = type;
	}

	public final void execute() {
		Command2 cmd = this;
		switch (cmd.type) {
		// One-shot: the command is marked removed before the map jump, so a later execute does not
		// reach jumpMap again through the caller's REMOVE check.
		case JUMP: {
			int param1 = cmd.targetId;
			byte param2 = cmd.param1;
			byte param3 = cmd.param2;
			cmd.setFlag(REMOVE, true);
			GameWorld.jumpMap(param1, param2, param3);
			break;
		}
		case SELECT_TARGET: {
			cmd.setFlag(REMOVE, true);
			cmd.pendingTarget = cmd.targetId;
			break;
		}
		case PLACE_SOMETHING: {
			cmd.setFlag(REMOVE, true);
			// done is passed as findState, so for model type 5 it selects which sub-model moves;
			// param1 and param2 serve both as input to the facing direction and as the moveBy
			// offset.
			cmd.model = resolveModel(cmd.targetId, cmd.done, cmd.param3);
			if (cmd.model == null) {
				break;
			}
			
			byte dir = Constants.getDirection(cmd.param1, cmd.param2, false);
			if (cmd.model.getDirection() != dir) {
				cmd.model.setDirection(dir);
			}
			cmd.model.setMoving(true);
			
			cmd.model.moveBy(cmd.param1, cmd.param2);
			cmd.model.setAction(true, 1);
			
			break;
		}
		case WALK2: {
			byte targetX = cmd.param1, targetY = cmd.param2;
			int modelId = cmd.targetId;

			// Setup runs only on the first call; afterwards step is 1 and execution goes straight
			// to running children.
			if (cmd.step == 0) {
				// walks always use model type 3
				cmd.model = resolveModel(modelId, 0, (byte) 3);
				if (cmd.model == null) {
					cmd.setFlag(REMOVE, true);
					break;
				}
				if (cmd.model.isTeamMember()) {
					Logger.log("Control.executeMoveTo() model is member!! why????????????????????????");
					cmd.setFlag(REMOVE, true);
					break;
				}

				// stage 31: go straight to the target tile
				if (GameCanvas.stage == 31) {
					cmd.model.setAction(true, 1);
					cmd.model.setTile(targetX, targetY);
					cmd.setFlag(REMOVE, true);
					break;
				}

				Vector path = GameWorld.findPath(cmd.model.getTileX(), cmd.model.getTileY(), targetX, targetY, false);
				// When marked done, the last path step is dropped so the model stops one tile
				// short of the target and then talks to the guide there; e.g. a 3-step path gives
				// 2 children.
				int pathSize = path.size() - (cmd.isDone() ? 1 : 0);
				// No steps to take: the model is either placed directly on the target tile or,
				// when done, interacts with the guide at the target, and the command ends at once.
				if (pathSize <= 0) {
					cmd.model.setAction(true, 1);
					if (cmd.isDone()) {
						Npc npc = GameWorld.findGuideAtTile(targetX, targetY);
						if (npc != null) {
							Npc.interact(npc);
						}
					} else {
						cmd.model.setTile(targetX, targetY);
					}

					cmd.setFlag(REMOVE, true);
					break;
				}

				// Each path element is a Byte direction; each becomes a TIMED_WALK at speed 6,
				// which lasts 24 / 6 = 4 frames.
				cmd.children = new Command2[pathSize];
				Command2 c;
				for (int i = 0; i < cmd.children.length; i++) {
					c = Command2.createTimedAction(modelId, ((Byte) path.elementAt(i)).byteValue(),
							(byte) 6, cmd.model.getModelType());
					cmd.children[i] = c;
				}

				cmd.step = 1;
			}

			// Runs one child per call and moves to the next only after that child sets REMOVE, so
			// steps play in order; null slots are skipped, which also costs a call.
			boolean alldone = true;
			if (cmd.children != null && cmd.childIndex >= 0 && cmd.childIndex < cmd.children.length) {
				if (cmd.children[cmd.childIndex] == null) {
					cmd.childIndex++;
				} else {
					cmd.children[cmd.childIndex].execute();
					if (cmd.children[cmd.childIndex].hasFlag(REMOVE)) {
						cmd.childIndex++;
					}
				}
				alldone = false;
			}

			// Reached only when children is null or childIndex has passed the end, so the guide
			// interaction happens after the last step finishes.
			if (alldone) {
				cmd.setFlag(REMOVE, true);
				if (cmd.isDone()) {
					Npc npc = GameWorld.findGuideAtTile(targetX, targetY);
					if (npc != null) {
						Npc.interact(npc);
					}
				}
			}
			break;
		}
		case TIMED_WALK: {
			byte dir = cmd.param1;
			byte spd = cmd.param2;
			byte modelType = cmd.param3;
			int modelId = cmd.targetId;

			// The RUN bit makes this setup happen once, on the first frame only.
			if (!cmd.hasFlag(RUN)) {
				cmd.model = resolveModel(modelId, 0, modelType);
				if (cmd.model == null) {
					cmd.setFlag(REMOVE, true);
					break;
				}
				// number of frames the step takes
				cmd.stepCount = 24 / spd;
				if (cmd.model.getDirection() != dir) {
					cmd.model.setDirection(dir);
				}
				cmd.model.setMoving(true);
				cmd.setFlag(RUN, true);
			}
			// Directions 0 to 3 move along one axis (+x, -x, +y, -y); 4 to 7 move diagonally by
			// spd on both axes; other values leave the model still but still count a frame.
			switch (dir) {
			case 0:
				cmd.model.moveBy(spd, 0);
				break;
			case 1:
				cmd.model.moveBy(-spd, 0);
				break;
			case 2:
				cmd.model.moveBy(0, spd);
				break;
			case 3:
				cmd.model.moveBy(0, -spd);
				break;
			case 4:
				cmd.model.moveBy(-spd, -spd);
				break;
			case 5:
				cmd.model.moveBy(-spd, spd);
				break;
			case 6:
				cmd.model.moveBy(spd, -spd);
				break;
			case 7:
				cmd.model.moveBy(spd, spd);
				break;
			default:
				break;
			}
			cmd.step++;
			// After stepCount frames the model is set back to action 1 and the command is marked
			// removed.
			if (cmd.step >= cmd.stepCount) {
				cmd.model.setAction(true, 1);
				cmd.setFlag(REMOVE, true);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Looks up the model for the given id and model type.
	 */
	private static Entity resolveModel(int id, int findState, byte modelType) {
		Entity ms = null;
		// Model type 4 gives the companion of model id, 5 its sub-model picked by findState, 3 the
		// model itself, 1 a guide found by id; any other type, or a missing master, returns null.
		switch (modelType) {
		case 4: {
			Entity master = GameWorld.getModel(id);
			if (master != null) {
				ms = master.getCompanion();
			}
			break;
		}
		case 5: {
			Entity master = GameWorld.getModel(id);
			if (master != null) {
				ms = master.getSubModel(findState);
			}
			break;
		}
		case 3:
			ms = GameWorld.getModel(id);
			break;
		case 1: {
			ms = GameWorld.findGuide(id, false);
			break;
		}
		default:
			break;
		}
		return ms;
	}

	public static Command2 createSelectTarget(int guid) {
		Command2 cmd = new Command2(SELECT_TARGET);
		cmd.targetId = guid;
		return cmd;
	}

	/**
	 * Coordinates are cast to byte, so values outside -128..127 wrap, e.g. 200 becomes -56.
	 */
	public static Command2 createAction(int targetId, int targetX, int targetY) {
		Command2 cmd = new Command2(JUMP);
		cmd.targetId = targetId;
		cmd.param1 = (byte) targetX;
		cmd.param2 = (byte) targetY;
		return cmd;
	}

	/**
	 * Creates a single timed walk step in one direction.
	 */
	public static Command2 createTimedAction(int modelId, byte dir, byte spd, byte type) {
		Command2 cmd = new Command2(TIMED_WALK);
		cmd.param2 = spd;
		cmd.param1 = dir;
		cmd.param3 = type;
		cmd.targetId = modelId;
		return cmd;
	}

	/**
	 * Places thing without the need of other parameters.
	 */
	public static Command2 createPlaceAt(int targetId, int targetX, int targetY, byte type) {
		return createPlace(targetId, targetX, targetY, type, 0);
	}

	/**
	 * n is stored in done; n equal to 1 also makes isDone true.
	 */
	public static Command2 createPlace(int targetId, int targetX, int targetY, byte type, int n) {
		Command2 cmd = new Command2(PLACE_SOMETHING);
		cmd.param1 = (byte) targetX;
		cmd.param2 = (byte) targetY;
		cmd.param3 = type;
		cmd.targetId = targetId;
		cmd.done = n;
		return cmd;
	}

	public static Command2 createWalk(int targetId, int targetX, int targetY) {
		Command2 cmd = new Command2(WALK2);
		cmd.param1 = (byte) targetX;
		cmd.param2 = (byte) targetY;
		cmd.targetId = targetId;
		return cmd;
	}

	/**
	 * For WALK2 this makes the walk stop one tile short and interact with the guide at the target;
	 * it overwrites any id held in done.
	 */
	public final void markDone() {
		done = 1;
	}

	private boolean isDone() {
		return done == 1;
	}

	/**
	 * Builds a SERIALIZED command: modelId is truncated into param1 and the other arguments are
	 * packed into data; returns null if writing fails.
	 */
	public static Command2 serialize(int modelId, int gsId, byte dropAnimation, byte dstUv, int delay, int eff4,
			int modelType, String modelName) {
		Command2 cmd = new Command2(SERIALIZED);
		cmd.param1 = (byte) modelId;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			dos.writeByte(gsId);
			// bit mask of the optional parts that follow
			int parts = 0;
			// Bit 1 records dropAnimation (when non-negative), bit 4 modelType (when positive) and
			// bit 2 modelName (when non-null); the writes below follow the order dropAnimation,
			// dstUv, delay, eff4, modelType, name.
			if (dropAnimation >= 0) {
				parts = Logger.setFlag(true, 1, parts);
			}
			if (modelType > 0) {
				parts = Logger.setFlag(true, 4, parts);
			}
			if (modelName != null) {
				parts = Logger.setFlag(true, 2, parts);
			}
			dos.writeByte(parts);
			if (Logger.hasFlag(1, parts)) {
				dos.writeByte(dropAnimation);
			}
			dos.writeByte(dstUv);
			dos.writeByte(delay);
			dos.writeShort(eff4);
			if (Logger.hasFlag(4, parts)) {
				dos.writeShort(modelType);
			}
			if (Logger.hasFlag(2, parts)) {
				dos.writeUTF(modelName);
			}
			cmd.data = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			cmd = null;
		} finally {
			Logger.close(out);
			Logger.close(dos);
		}
		return cmd;
	}

	public static Command2 createSimple(int mode, byte state) {
		Command2 cmd = new Command2(SIMPLE_PARAM);
		cmd.param1 = (byte) mode;
		cmd.param2 = state;
		return cmd;
	}

	public static Command2 createEffect(int targetUv, int frameId, int entityId, int layerCount) {
		return createState(false, targetUv, frameId, entityId, layerCount);
	}

	/**
	 * Starts as EFFECT_STATE (33) and becomes EFFECT (34) when isAnimation, by incrementing the
	 * type.
	 */
	public static Command2 createState(boolean isAnimation, int action, int modelId, int actionId, int s) {
		Command2 cmd = new Command2(EFFECT_STATE);
		if (isAnimation) {
			cmd.type++;
		}
		cmd.param1 = (byte) action;
		cmd.step = actionId;
		cmd.targetId = modelId;
		cmd.done = s;
		return cmd;
	}

	/**
	 * Reads the fields that follow a type byte; the layout depends on type, and types without a
	 * case read nothing.
	 */
	private void readFields(DataInputStream dis) throws IOException {
		Command2 cmd = this;
		switch (cmd.type) {
		case SERIALIZED: {
			cmd.param1 = dis.readByte();
			// Length prefix; zero or negative leaves data null.
			short i = dis.readShort();
			if (i > 0) {
				cmd.data = new byte[i];
				dis.readFully(cmd.data);
			}
			// Child count as a signed byte, so only 1 to 127 children can be read; each child
			// reads its own type byte, then its fields recursively.
			byte ss = dis.readByte();
			if (ss > 0) {
				Command2[] cmds = cmd.children = new Command2[ss];
				for (int n = 0; n < ss; n++) {
					Command2 child = new Command2(dis.readByte());
					child.readFields(dis);
					cmds[n] = child;
				}
			}
			break;
		}
		case SIMPLE_PARAM:
			cmd.param1 = dis.readByte();
			cmd.param2 = dis.readByte();
			break;
		case EFFECT_STATE:
		case EFFECT:
			cmd.param1 = dis.readByte();
			cmd.step = dis.readShort();
			// the flags in step tell the size of the target id
			if (Battle.hasFlag(cmd.step, 8192)) {
				// Checked in the order 8192, 4096, 2048, so the first matching size is read; when
				// none matches, targetId keeps its prior value.
				cmd.targetId = dis.readInt();
			} else if (Battle.hasFlag(cmd.step, 4096)) {
				cmd.targetId = dis.readShort();
			} else if (Battle.hasFlag(cmd.step, 2048)) {
				cmd.targetId = dis.readByte();
			}
			if (Battle.hasFlag(cmd.step, 1024)) {
				// Masked to unsigned, so a stored 0xFFFF gives 65535 rather than -1.
				cmd.done = (dis.readShort() & 0x0000FFFF);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The first byte is the type; any read error prints the trace and returns null.
	 */
	public static Command2 deserialize(byte[] src) {
		ByteArrayInputStream in = new ByteArrayInputStream(src);
		DataInputStream dis = new DataInputStream(in);
		try {
			byte typeid = dis.readByte();
			Command2 cmd = new Command2(typeid);
			cmd.readFields(dis);
			return cmd;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			Logger.close(in);
			Logger.close(dis);
		}
	}

	public static void removeByType(Vector cmds, int type) {
		if (cmds == null) {
			return;
		}
		int size = cmds.size();
		if (size == 0) {
			return;
		}
		Command2 c;
		// Walks backwards so removals never shift entries that are still to be visited; null
		// entries are skipped.
		for (int i = size - 1; i >= 0; i--) {
			c = (Command2) cmds.elementAt(i);
			if (c != null && c.type == type) {
				cmds.removeElement(c);
			}
		}
	}
}
