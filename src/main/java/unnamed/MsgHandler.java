package unnamed;

import java.util.Vector;

import com.hz.GameMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Network core: every request and reply passes through here.
 *
 * ================================================================================================
 * TRANSPORT (what a stand-in server has to speak)
 * ================================================================================================
 * Address. The login server is the JAD/app property "loginServer", read when the login server is
 * opened: "host:port" (or "socket://host:port") selects the socket mode, an "http://..." URL the
 * HTTP mode. The debug menu (CommandDispatcher) may set connMode (1 socket, 2 HTTP) and, with
 * busy, serverHost, which then replaces the host of that setting; the "debugHost" setting, when
 * given, stands in for the fixed hosts the debug menu names. Game servers come from the
 * server-list reply; connect(host, port) switches the open link over to one of them.
 *
 * Frames, both ways, big-endian (PacketBuffer.toBytes, PacketReader):
 *     u16 total length (= 4 + body length), u16 command id, body
 * A length of 0xFFFF sent by the server ends the client's reader. Body fields: i8/u8 byte,
 * i16 short, i32 int, i64 long, bool = one byte (1 is true), str = u24 length in chars then the
 * chars as UTF-16BE, bytes = u24 length then the bytes.
 *
 * Socket mode: one TCP connection. The client writes request frames, the server writes reply
 * and push frames. After HEARTBEAT_MS without a frame sent the client sends NET_HEARTBEAT
 * (empty body); the server may ignore it.
 *
 * HTTP mode: every request is a GET of
 *     <base>?P=<uKey>&S=<session>&N=<last push serial>[&D=<hex>]
 * base is the login URL or "http://host:port/" of the game server, uKey and session are
 * GameWorld.gameTime and GameWorld.combineLevel (from the login reply), N is sequenceNumber and
 * D is the lowercase hex of one or more request frames laid end to end (no D: a plain poll).
 * The answer has status 200, no Content-Type or "audio/midi", and the body
 *     i32 serial, i16 count, count x { u16 size (= 4 + body), i16 id, body }
 * (ServerResponse.parseMessages). A negative serial leaves sequenceNumber unchanged. While the
 * world is shown the client polls every POLL_MS so that pushes reach it.
 *
 * Replies. A request is answered by a frame with the request's own command id. Instead of the
 * reply the server may send PUSH_ERROR {u16 request id, str text}: the client shows the text and
 * the waiting call returns false. Frames that are not the awaited reply are dispatched by id
 * (table below) while the client waits, so their effects are in place when the wait returns.
 * Items (PUSH_ITEMS_ADDED) and notices (PUSH_NOTICE) that arrive during a wait are also written
 * into the reply's log and info text.
 *
 * ================================================================================================
 * FRAMES DISPATCHED BY ID (server -> client)
 * ================================================================================================
 * Pushes (ids chosen here, 20000-20099):
 *  20000 NET_HEARTBEAT        (client -> server, empty; an echo is dropped)
 *  20001 PUSH_ERROR           u16 request id (0 = whatever is awaited), str text
 *  20002 PUSH_KICK            str text; the server closes the link, the client goes to the title
 *  20003 PUSH_NOTICE          str text (event log; during a wait also the reply's info text)
 *  20004 PUSH_SERVER_TEXT     i32 kind, str text [, i16 shop index when kind == -100]
 *                             (GameWorld.handleModifyResult)
 *  20005 PUSH_ITEMS_ADDED     i32 zone (2 bag, 3 storage, 4 VIP storage), item list (ITEMS below)
 *  20010 PUSH_ARENA_ENTER     i8 type, i32, i16, i8 (status block), i32 (Arena.onArenaEnterPush)
 *  20011 PUSH_ARENA_DAY_INFO  i32 total score, i32 arena score, bool day over (Arena.onArenaDayInfo)
 *  20012 PUSH_COUNTRY_BOSS    country boss block (CountryBoss.openCountryBoss(false, ...))
 *  20013 PUSH_COUNTRY_BOSS_SCORE i32 score + country boss block (CountryBoss.receiveScore)
 *  20014 PUSH_COUNTRY_WAR_ROUND i8 result; 0: u8 n, n x {i8 build pos, i8 durability max}, ...
 *                             (CountryWar.handleRoundNotice)
 *  20015 PUSH_GUIDE           i8 guide type; 8: i16 slot, i16 power; ... (GuideManager.onGuidePush)
 *  20016 PUSH_LOGIN_LOTTERY   i32 draws left, bool open (LoginLotteryDraw.applyPush)
 *  20017 PUSH_MERCENARY_CLEAR bool cleared (Mercenary.clearMyActivity)
 *  20018 PUSH_ONLINE_REWARD   bool active; i64 ms left, ... (OnLineReward.onPushInfo)
 *  20019 PUSH_SKILLS          SKILLS(full), u8 n, n x i16 skill id, i16 auto skill id
 *                             (Skill.updatePlayerSkill)
 *  20020 PUSH_FORMATION       bool has formation, ... (Skill.doUpdateFormation)
 *  20021 PUSH_SPRITES_SIMPLE  u8 n, n x {i16 sprite id, bytes} (SpriteCache.fromSimpleData2)
 *  20022 PUSH_SPRITES_NORMAL  bytes = GZIP of the Spr/Fr pack (SpriteCache.fromNormalData2)
 *  20023 PUSH_AUTO_EQUIP      ITEMS, EQUIP, base and extra info of Player3, 3 x i32 bonus
 *                             (GameWorld.handleAutoEquipUpdate)
 *  20024 PUSH_GOLD            i32 gold, i32 bound gold, i32 trade gold (GameWorld.updatePlayerGold)
 *  20025 PUSH_AUTO_MOVE       HEADER, i8 result (<0: str), path (GameWorld.handleAutoMove)
 *  20026 PUSH_OPEN_STATUS     i16 type, bool open: a feature switched on or off (GameWorld
 *                             .handleOpenStatus; 5 enchanting, Enchant.enchantEnabled)
 *  20027 PUSH_RELATION_STATUS one Player2.readPlayer record; shown in the event log
 *  20040 PUSH_BATTLE_START    a battle the server runs (Battle mode 1, 2 the arena): i8 mode,
 *                             i32 seed, i8 waves that follow, u8 n, n x FIGHTER; stage 30
 *  20028 PUSH_CHAT            a chat line: i8 channel (Message.kind), i32 sender id, str sender
 *                             name, str text, i16 flags, i8 level, u16 n + n x i16 item refs
 *                             (Message.pointData), u16 n + n x i16 mission refs (extraData),
 *                             i32 country id (count) (Message.receive)
 *  20029 PUSH_CHAT_UP         bool someone new showed affection (ChatUp.refresh)
 *  20030 PUSH_EVENT           a question for the player (an invitation): i32 notice id, i32 id
 *                             of the one who asks, i8 kind, i32 seconds it stays, str title,
 *                             str text, str yes, str no; kept in GameWorld.eventQueue (the
 *                             player events window 104), answered with CMD_NOTICE_ANSWER
 *  20031 PUSH_TEAM            i32 team id, i8 team state (0 none, 1 member, 2 leader) of the
 *                             player (Player2.readTeam)
 *  20032 PUSH_MAP_PLAYERS     u8 n, n x {Player2.readActor record, u8 tile x, u8 tile y, i32 team
 *                             id, i8 team state, u8 state bits (16 selling: Player3.isVending),
 *                             i8 sale type (0 items, 1 enchants: Entity.saleType)}: the other
 *                             players on the player's map (Player2.readMapPlayers)
 *  20033 PUSH_SPOUSE          str the spouse's name, empty when not married (Player3.spouseName,
 *                             which the divorce question names): on entering, marrying, divorcing
 *  20050 PUSH_ESCORT_START    i8 type, then the escort's start: 0 a board escort (Escort2
 *                             .createFromMsg, window 90), 1 a route escort (Escort.createFromMsg,
 *                             window 111); its screen takes over the world (GameCanvas.setScreen)
 *  20060 PUSH_SAFE_LOCK       bool the account has a safe lock (on entering the world, and when a
 *                             reset removes it): guide flags 2 (set) and 4 (not yet verified)
 *                             follow it, so that SafeLock asks for it before a locked action
 * Replies with a reader of their own (ids of the requests, see the builders):
 *  10012 (ad request)         Advertisement.parseAds
 *  11003 (attribute points, DebugForm 115)  i16 x 5 the base attributes, i16 free points
 *                             (Player3.readAttributes)
 *  64 (enter world), CMD_RETURN   WORLD below
 *  CMD_WORLD_DATA, CMD_RESET  WORLD below (the world data again: after a GM command, and the
 *                             refresh of action 11232)
 *  15360 (map data)           bytes = GZIP of the map's Spr/Fr pack (SpriteCache.fromNormalData2)
 *  CMD_USER_LOGIN             i64 uKey, i32 session, str photo server host
 *  CMD_SPRITE_GUIDE (11077)   i8 guide type, i8 the guide's step (SpriteGuide.runGuide): i8 result
 *                             (<0: str); type 2: i8 step, its data (7: i16, i32 map, i32 place;
 *                             8: i32 map, i32 place), str text, str title, bool mission entry,
 *                             bool advice entry, i32 CS id, i32 CS pending, i8 face
 *  CMD_AUTO_MOVE              i32 map, i32 place (a cell: x * 1000 + y), from the guide: i8
 *                             result (<0: str), u8 n, n x {i16 x, i16 y} (Player3.applyAutoPath)
 *  CMD_SERVER_LIST            u8 n, n x { area (ServerInfo.readArea), u8 m, m x line
 *                             (ServerInfo.readLine) }
 *  CMD_CHARACTER_LIST         u8 n, n x character (readCharacter: a Player2.readPlayer record,
 *                             i8 race, str map, i32 marks, i16 minutes left); the client goes to
 *                             the character select (stage 6), also when it comes unasked
 *  CMD_ADD_PLAYER             one character (readCharacter): the new one, put in its slot
 *  CMD_MAIL_COUNT             5 x u8: new mails in the boxes 32, 8, 4, 18, 192 (the mail home)
 *  CMD_LOGIN                  empty; the client goes on to the world connection (stage 13)
 *  CMD_JUMP                   i8 result (<0: str text, back to the world), then stage 13
 *  CMD_TASK_DELIVER           i16 mission id, REWARD, u8 level (readMissionDelivered: the
 *                             mission's submit conditions take their effect, it leaves the
 *                             list, the reward is applied)
 *  CMD_ARENA_REFRESH          Arena.onArenaRefresh
 *  CMD_SKY_ARENA_REFRESH      SkyArena.handleRefresh
 *  CMD_TEAM_BOSS_REFRESH      TeamBoss.handleRefresh
 *  CMD_TEAM_BOSS_START        TeamBoss.enter (i8 result, <0: str text; then the boss block)
 *  CMD_BATTLE_ENCOUNTER       ENCOUNTER below: the client fights the group itself (Battle mode
 *                             0, stage 30) and reports the end with 12502
 *  CMD_BATTLE_RESULT (12502)  REWARD of the battle that BattleAniEngine reported; event log
 *  CMD_BATTLE_UPDATE          ROUND below (a battle the server runs)
 *  CMD_BATTLE_REMOTE_ENTER    i8 result (<0: str text), then as PUSH_BATTLE_START: the next wave
 *  CMD_BATTLE_WATCH_QUIT      i8 result: the watched battle ends with it
 *  CMD_COUNTRY_WAR_ENTER      CountryWar.loadFromMessage layout; opens the war (stage 50)
 *  CMD_COUNTRY_WAR_UPDATE     CountryWar.handleUpdate
 *  CMD_ESCORT_SELECT          Escort2.handleRefreshMsg (current escort screen)
 *  CMD_KEEP_ALIVE             during a country boss: as PUSH_COUNTRY_BOSS_SCORE
 *
 * Blocks used above and by the reply readers below:
 *  ITEMS   u8 n, n x item (GameItem.decode: slot/stack i16, durability i16, ... then the template)
 *  LIST    u16 n, n x item (GameItem.decode)                              readItems
 *  EQUIP   u8 n, n x item (GameItem.decode)                               readEquipList
 *  SKILLS  u8 n, n x skill (Skill.readSkill; Skill.readSkillBasic when not full)
 *  PLAYER  i32 id, str name, i8 level, i8 sex, i8 job, i8 race, i32 icon1, i32 icon2,
 *          i32 icon3, i32 hp, i32 mp, i32 exp, i8 vip level, i32 country id, i8 office
 *          rank in it (ItemUtil.getOfficialRankName), str title
 *  REWARD  i32 exp, i32 money 11, i32 money 12, i32 money 13, ITEMS
 *  HEADER  i32 push serial (kept in sequenceNumber, sent back as N)
 *  WORLD   i8 result (<0: str text), i32 map id, u8 tile x, u8 tile y, PLAYER, LIST, EQUIP,
 *          SKILLS(full), i32 skill points (Player3.skillPoints), i32 settings (the option bits the
 *          server keeps from CMD_SETTINGS), PET,
 *          i8 sprite assistant level (Player3.guideLevel: 3 or more opens SpriteGuide), i32 guide
 *          flags the server turns on (GameWorld.guideFlags; 256: affection and the chat-up list)
 *  PET     the active pet, a Pet.readDetail record (i8 pet id first; negative: no pet)
 *  JUMP    i32 map id, u8 tile x, u8 tile y                               handleJumpResponse
 *  TEXT    str template, and when the mode is 2 or more: u8 n, n x str filling its %U
 *                                                                         readMessage
 *  FIGURES u8 n, n x {u8 stat id, i32 value}: what a fighter fights with (Player3.setStat;
 *          29 and 30, the maxima, come before 2 and 3)
 *  ENCOUNTER i8 result (<0: str text), i16 group id, i32 seed, u8 n, n x MonsterGroup.fromBytes,
 *          u8 m, m x Monster.readFrom, SKILLS(full) of the monsters when m > 0, u8 k, k x {i32
 *          monster id, MonsterAI.readFrom}, FIGURES of the player
 *  FIGHTER i8 slot, bool monster, Monster.readFrom or Player2.readActor (the own character when
 *          the id is its own), FIGURES
 *  ROUND   i8 rounds played, i8 result (Battle.result, 0 going on), u8 n, n x {i8 slot, i32 hp,
 *          i32 mp}, u8 m, m x bytes (Command2.deserialize: what the round shows); when the
 *          rounds played are the client's own, nothing new happened
 */
public final class MsgHandler {

    // ------------------------------------------------------------------------------ push ids

    public static final int NET_HEARTBEAT = 20000;
    public static final int PUSH_ERROR = 20001;
    public static final int PUSH_KICK = 20002;
    public static final int PUSH_NOTICE = 20003;
    public static final int PUSH_SERVER_TEXT = 20004;
    public static final int PUSH_ITEMS_ADDED = 20005;
    public static final int PUSH_ARENA_ENTER = 20010;
    public static final int PUSH_ARENA_DAY_INFO = 20011;
    public static final int PUSH_COUNTRY_BOSS = 20012;
    public static final int PUSH_COUNTRY_BOSS_SCORE = 20013;
    public static final int PUSH_COUNTRY_WAR_ROUND = 20014;
    public static final int PUSH_GUIDE = 20015;
    public static final int PUSH_LOGIN_LOTTERY = 20016;
    public static final int PUSH_MERCENARY_CLEAR = 20017;
    public static final int PUSH_ONLINE_REWARD = 20018;
    public static final int PUSH_SKILLS = 20019;
    public static final int PUSH_FORMATION = 20020;
    public static final int PUSH_SPRITES_SIMPLE = 20021;
    public static final int PUSH_SPRITES_NORMAL = 20022;
    public static final int PUSH_AUTO_EQUIP = 20023;
    public static final int PUSH_GOLD = 20024;
    public static final int PUSH_AUTO_MOVE = 20025;
    public static final int PUSH_OPEN_STATUS = 20026;
    public static final int PUSH_RELATION_STATUS = 20027;
    public static final int PUSH_BATTLE_START = 20040;
    public static final int PUSH_CHAT = 20028;
    public static final int PUSH_CHAT_UP = 20029;
    public static final int PUSH_EVENT = 20030;
    public static final int PUSH_TEAM = 20031;
    public static final int PUSH_MAP_PLAYERS = 20032;
    public static final int PUSH_SPOUSE = 20033;
    public static final int PUSH_ESCORT_START = 20050;
    public static final int PUSH_SAFE_LOCK = 20060;

    /** Ids the tree builds itself whose replies are read here. */
    public static final int CMD_ENTER_WORLD = 64;
    public static final int CMD_MAP_DATA = 15360;
    public static final int CMD_ADVERTISEMENT = 10012;
    /** The attribute points of DebugForm 115. */
    public static final int CMD_ATTRIBUTE_POINTS = 11003;

    /*
     * Request ids (the builders that use them stand further down).
     *
     * Every request travels as one frame: u16 total length (4 + body), u16 command id, body,
     * big-endian (PacketBuffer.toBytes). A builder's body is its parameters in order, each
     * written by its Java type: int i32, short i16, byte i8, boolean u8 (1 = true),
     * long i64, String str (3-byte length in chars, then UTF-16BE chars), byte[] as
     * PacketBuffer.writeBytes (3-byte length, then the bytes). A short[] is u16 count + count x
     * i16, a Vector of Integer ids u16 count + count x i32. Where a parameter is an object, the
     * comment above the builder names the fields that are sent. A builder with no parameters
     * sends an empty body. The ids below belong to the requests built here; the ids that other
     * classes build themselves (10009 ... 16018) stay where they are and none is reused.
     * Two ids come from the callers of createRequest(int, boolean): 64 (enter the world) and
     * 15360 (map data); both carry one bool, true when the player comes back to an escort.
     * A builder that is handed a null object returns null.
     */

    // Login, account and character (10100-10199)
    static final int CMD_CHECK_EDITION = 10100;
    static final int CMD_VERSION_CHECK = 10101;
    static final int CMD_USER_LOGIN = 10102;
    static final int CMD_USER_REGISTER = 10103;
    static final int CMD_SERVER_LIST = 10104;
    static final int CMD_AUTO_CREATE_PLAYER = 10105;
    static final int CMD_AUTO_CREATE_ACTOR = 10106;
    static final int CMD_CHARACTER_LIST = 10107;
    static final int CMD_ADD_PLAYER = 10108;
    static final int CMD_PLAYER_DELETE = 10109;
    static final int CMD_PLAYER_DELETE_CANCEL = 10110;
    static final int CMD_LOGIN = 10111;
    static final int CMD_LOGIN_OPTION = 10112;
    static final int CMD_SPECIAL_CODE = 10113;
    static final int CMD_MODIFY_ACTOR_NAME = 10114;
    static final int CMD_MODIFY_ACTOR_NAME_BY_ITEM = 10115;
    static final int CMD_MODIFY_PLAYER_NAME = 10116;
    static final int CMD_BIND_PHONE = 10117;
    static final int CMD_RESET_PASSWORD = 10118;
    static final int CMD_FIND_PASSWORD = 10119;
    static final int CMD_CANCEL_BIND = 10120;
    static final int CMD_RETURN = 10121;
    static final int CMD_RESET = 10122;
    static final int CMD_SETTINGS = 10123;
    static final int CMD_GM_TEXT = 10124;

    // World, map and city (10200-10299)
    static final int CMD_WORLD_DATA = 10200;
    static final int CMD_WORLD_MAP = 10201;
    static final int CMD_MAP_LIST = 10202;
    static final int CMD_JUMP_MAP = 10203;
    static final int CMD_JUMP = 10204;
    static final int CMD_AUTO_MOVE = 10205;
    /** The sprite guide's request (SpriteGuide.runGuide builds it by its number). */
    static final int CMD_SPRITE_GUIDE = 11077;
    static final int CMD_KEEP_ALIVE = 10206;
    static final int CMD_PARTNER_FLY = 10207;
    static final int CMD_RELATION_FLY = 10208;
    static final int CMD_GET_SPRITE = 10209;
    static final int CMD_GET_NPC_DATA = 10210;
    static final int CMD_CITY_INFO = 10211;
    static final int CMD_CITY_JUMP = 10212;
    static final int CMD_CITY_RENAME = 10213;
    static final int CMD_CITY_SIGN = 10214;
    static final int CMD_CITY_MONEY = 10215;
    static final int CMD_CITY_FLAG = 10216;
    static final int CMD_ACTIVITY = 10217;
    static final int CMD_MOVE = 10218;

    // Battle (10300-10399)
    static final int CMD_BATTLE_ENCOUNTER = 10300;
    static final int CMD_BATTLE_LOCAL = 10301;
    static final int CMD_BATTLE_REMOTE_ENTER = 10302;
    static final int CMD_BATTLE_PLAN = 10303;
    static final int CMD_BATTLE_UPDATE = 10304;
    static final int CMD_BATTLE_WATCH_QUIT = 10305;
    static final int CMD_DUEL = 10306;
    static final int CMD_TARGET = 10307;
    /** Built in BattleAniEngine.sendBattleReward; its reply is read here. */
    static final int CMD_BATTLE_RESULT = 12502;

    // Bag, items, storage, combining and server notices (10400-10499)
    static final int CMD_BAG_REFRESH = 10400;
    static final int CMD_PLAYER_BAG = 10401;
    static final int CMD_BAG_ACTION = 10402;
    static final int CMD_ITEM_SHOP_SELL = 10403;
    static final int CMD_ITEM_INFO = 10404;
    static final int CMD_ITEM_DISCARD = 10405;
    static final int CMD_ITEM_APPRAISE = 10406;
    static final int CMD_SUIT_INFO = 10407;
    static final int CMD_COMBINE_SHOP = 10408;
    static final int CMD_COMBINE_ITEM = 10409;
    static final int CMD_COMBINE = 10410;
    static final int CMD_STORAGE_LIST = 10411;
    static final int CMD_STORAGE_OPERATE = 10412;
    static final int CMD_VIP_STORAGE_LIST = 10413;
    static final int CMD_VIP_STORAGE_OPERATE = 10414;
    static final int CMD_NOTICE_ANSWER = 10415;

    // Shops, stalls, goods market and exchange (10600-10699)
    static final int CMD_SHOP_LIST = 10600;
    static final int CMD_SHOP_BUY = 10601;
    static final int CMD_SHOP_SELL = 10602;
    static final int CMD_STALL_OPEN = 10603;
    static final int CMD_MAGIC_STALL_OPEN = 10604;
    static final int CMD_STALL_VIEW = 10605;
    static final int CMD_MAGIC_STALL_VIEW = 10606;
    static final int CMD_STALL_ADD = 10607;
    static final int CMD_STALL_END = 10608;
    static final int CMD_MAGIC_STALL_END = 10609;
    static final int CMD_STALL_RECORD = 10610;
    static final int CMD_MAGIC_STALL_RECORD = 10611;
    static final int CMD_GOODS_SELL_FIND = 10612;
    static final int CMD_GOODS_SELL_LIST = 10613;
    static final int CMD_GOODS_SELL_SUBMIT = 10614;
    static final int CMD_GOODS_SELL_RETRIEVE = 10615;
    static final int CMD_GOODS_BUY = 10616;
    static final int CMD_GOODS_PURCHASE_LIST = 10617;
    static final int CMD_GOODS_AUTO_PROVIDE = 10618;
    static final int CMD_GOODS_CONSUME = 10619;
    static final int CMD_MY_PURCHASE_LIST = 10620;
    static final int CMD_PURCHASE_TYPE_LIST = 10621;
    static final int CMD_PURCHASE_CANCEL = 10622;
    static final int CMD_PURCHASE_WITHDRAW = 10623;
    static final int CMD_PURCHASE_ORDER = 10624;
    static final int CMD_EXCHANGE_LIST = 10625;
    static final int CMD_EXCHANGE = 10626;

    // Mail (10700-10799)
    static final int CMD_MAIL_LIST = 10700;
    static final int CMD_MAIL_DETAIL = 10701;
    static final int CMD_MAIL_ATTACH = 10702;
    static final int CMD_MAIL_BACK = 10703;
    static final int CMD_MAIL_DELETE = 10704;
    static final int CMD_MAIL_SEND_BY_NAME = 10705;
    static final int CMD_MAIL_SEND_BY_UID = 10706;
    static final int CMD_MAIL_SEND_GM = 10707;
    static final int CMD_MAIL_ITEM_DETAIL = 10708;
    static final int CMD_MAIL_COUNT = 10709;

    // Chat, relations, team, marriage, player cards (10800-10899)
    static final int CMD_CHAT_SEE_ITEM = 10800;
    static final int CMD_CHAT_SEE_MISSION = 10801;
    static final int CMD_RELATION_ADD = 10802;
    static final int CMD_RELATION_DELETE = 10803;
    static final int CMD_RELATION_LIST = 10804;
    static final int CMD_RELATION_ADD_BY_ID = 10805;
    static final int CMD_RELATION_ADD_BY_NAME = 10806;
    static final int CMD_APPRENTICE = 10807;
    static final int CMD_DISMISS_MASTER = 10808;
    static final int CMD_VIEW_PLAYER = 10809;
    static final int CMD_PLAYER_INFO = 10810;
    static final int CMD_TEAM_REQUEST = 10811;
    static final int CMD_TEAM_COMMAND = 10812;
    static final int CMD_TEAM_LEAVE = 10813;
    static final int CMD_MONSTER_BOOK_LIST = 10814;
    static final int CMD_MARRIAGE = 10815;
    static final int CMD_DIVORCE = 10816;
    static final int CMD_PLAYER_CARD_GENERATE = 10817;
    static final int CMD_PLAYER_CARD_VIEW = 10818;
    static final int CMD_CHAT_SEND = 10819;

    // Missions and NPCs (10900-10999)
    static final int CMD_TASK_ACCEPT = 10900;
    static final int CMD_TASK_DELIVER = 10901;
    static final int CMD_TASK_ABANDON = 10902;
    static final int CMD_TASK_OFFLINE_LIST = 10903;
    static final int CMD_TASK_OFFLINE_ACTIVATE = 10904;
    static final int CMD_MISSION_DATA = 10905;
    static final int CMD_AUTO_MOVE_MISSION = 10906;

    // Skills, pets and mercenaries (11200-11299)
    static final int CMD_SKILL_LEARN = 11200;
    static final int CMD_SKILL_DROP = 11201;
    static final int CMD_SKILL_DROP_ONE_LEVEL = 11202;
    static final int CMD_SKILL_AUTO = 11203;
    static final int CMD_SKILL_SHOP = 11204;
    static final int CMD_PET_INFO = 11205;
    static final int CMD_PET_RENAME = 11206;
    static final int CMD_MERCENARY_INFO = 11207;
    static final int CMD_MERCENARY_MY_INFO = 11208;
    static final int CMD_MERCENARY_BUY = 11209;
    static final int CMD_MERCENARY_CHECK = 11210;
    static final int CMD_MERCENARY_SET_STATUS = 11211;
    static final int CMD_PET_DETAIL = 11212;
    static final int CMD_MERCENARY_LIST = 11213;

    // Escort, arena and bosses (12600-12699)
    static final int CMD_ESCORT_SELECT = 12600;
    static final int CMD_ESCORT_EVENT = 12601;
    static final int CMD_ESCORT_INFO = 12602;
    static final int CMD_ESCORT_ROB_LIST = 12603;
    static final int CMD_ESCORT_NEW_ROB_LIST = 12604;
    static final int CMD_ESCORT_ROB = 12605;
    static final int CMD_ESCORT_LIST_PLAYER = 12606;
    static final int CMD_ESCORT_MOVE = 12607;
    static final int CMD_ARENA_REFRESH = 12620;
    static final int CMD_ARENA_EXIT = 12621;
    static final int CMD_SKY_ARENA_REFRESH = 12622;
    static final int CMD_TEAM_BOSS_REFRESH = 12640;
    static final int CMD_TEAM_BOSS_FIGHT = 12641;
    static final int CMD_TEAM_BOSS_NOT_FIGHT = 12642;
    static final int CMD_TEAM_BOSS_QUIT = 12643;
    static final int CMD_TEAM_BOSS_START = 12644;
    static final int CMD_COUNTRY_BOSS_FIGHT = 12650;
    static final int CMD_COUNTRY_BOSS_NOT_FIGHT = 12651;
    static final int CMD_COUNTRY_BOSS_QUIT = 12652;

    // Achievements and photos (13100-13199)
    static final int CMD_ACHIEVE_INFO = 13100;
    static final int CMD_ACHIEVE_LIST = 13101;
    static final int CMD_ACHIEVE_GAIN_REWARD = 13102;
    static final int CMD_ACHIEVE_TITLE_LIST = 13103;
    static final int CMD_ACHIEVE_TITLE_SELECT = 13104;
    static final int CMD_PHOTO_UPLOAD = 13120;
    static final int CMD_PHOTO_DELETE = 13121;
    static final int CMD_PHOTO_ALBUMS = 13122;
    static final int CMD_PHOTO_VIEW_LIST = 13123;
    static final int CMD_PHOTO_VIEW = 13124;
    static final int CMD_PHOTO_ALBUMS_LIST = 13125;
    static final int CMD_PHOTO_COMMENT_LIST = 13126;
    static final int CMD_PHOTO_UP_DOWN = 13127;
    static final int CMD_PHOTO_CONTENT = 13128;
    static final int CMD_PHOTO_LOVE = 13129;

    // Country: government, members, storage, missions (15100-15199)
    static final int CMD_COUNTRY_JOIN_REQUEST = 15100;
    static final int CMD_COUNTRY_TAX_RATE = 15101;
    static final int CMD_COUNTRY_ENTRY_TAX = 15102;
    static final int CMD_COUNTRY_RENAME = 15103;
    static final int CMD_COUNTRY_RECRUITING = 15104;
    static final int CMD_COUNTRY_ACTIVATE = 15105;
    static final int CMD_COUNTRY_CREATE = 15106;
    static final int CMD_COUNTRY_NOTICE = 15107;
    static final int CMD_COUNTRY_MAIN_MENU = 15108;
    static final int CMD_COUNTRY_MISSION_INFO = 15109;
    static final int CMD_COUNTRY_INFO = 15110;
    static final int CMD_COUNTRY_MISSIONS = 15111;
    static final int CMD_COUNTRY_BUILDING_UPGRADE = 15112;
    static final int CMD_COUNTRY_BUILDING_DEMOLISH = 15113;
    static final int CMD_COUNTRY_USE_ORDER = 15114;
    static final int CMD_COUNTRY_ENTER = 15115;
    static final int CMD_COUNTRY_LEAVE = 15116;
    static final int CMD_COUNTRY_MEMBER_LIST = 15117;
    static final int CMD_COUNTRY_ARMY_MEMBER_LIST = 15118;
    static final int CMD_COUNTRY_JOIN_ANSWER = 15119;
    static final int CMD_COUNTRY_KICK_MEMBER = 15120;
    static final int CMD_COUNTRY_LIST = 15121;
    static final int CMD_COUNTRY_STORAGE_LIST = 15122;
    static final int CMD_COUNTRY_STORAGE_STORE = 15123;
    static final int CMD_COUNTRY_STORAGE_EXCHANGE = 15124;
    static final int CMD_COUNTRY_STORAGE_WITHDRAW = 15125;
    static final int CMD_COUNTRY_APPOINT = 15126;
    static final int CMD_COUNTRY_ABDICATE = 15127;
    static final int CMD_COUNTRY_MISSION_LIST = 15128;
    static final int CMD_COUNTRY_PUBLIC_MISSIONS = 15129;
    static final int CMD_COUNTRY_PUBLISH_MISSIONS = 15130;
    static final int CMD_COUNTRY_MISSION_BOARD = 15131;
    static final int CMD_COUNTRY_ENTRUST_MISSION = 15132;
    static final int CMD_COUNTRY_DONATE = 15133;
    static final int CMD_COUNTRY_EXCHANGE_RESOURCE = 15134;
    static final int CMD_COUNTRY_RESOURCE_DATA = 15135;
    static final int CMD_COUNTRY_KING_COMMAND = 15136;
    static final int CMD_COUNTRY_MY_INFO = 15137;

    // Country: soldiers, buildings, leagues, wars (15200-15299)
    static final int CMD_COUNTRY_SOLDIER_LIST = 15200;
    static final int CMD_COUNTRY_SOLDIER_ANSWER = 15201;
    static final int CMD_COUNTRY_SOLDIER_KICK = 15202;
    static final int CMD_COUNTRY_SOLDIER_APPLY = 15203;
    static final int CMD_COUNTRY_BUILD_LIST = 15204;
    static final int CMD_COUNTRY_BUILD_UPGRADE = 15205;
    static final int CMD_LEAGUE_REINFORCEMENT = 15210;
    static final int CMD_LEAGUE_TRANSFER_LEADER = 15211;
    static final int CMD_LEAGUE_EXPEL = 15212;
    static final int CMD_LEAGUE_ANSWER = 15213;
    static final int CMD_LEAGUE_JOIN = 15214;
    static final int CMD_LEAGUE_LEAVE = 15215;
    static final int CMD_LEAGUE_CREATE = 15216;
    static final int CMD_LEAGUE_MINE = 15217;
    static final int CMD_LEAGUE_LIST = 15218;
    static final int CMD_WAR_LIST = 15220;
    static final int CMD_WAR_TOP_COUNTRY_PLAYERS = 15221;
    static final int CMD_WAR_TOP_COUNTRIES = 15222;
    static final int CMD_WAR_TOP_PLAYERS = 15223;
    static final int CMD_WAR_DECLARE_LIST = 15224;
    static final int CMD_WAR_DECLARE_LIST_EX = 15225;
    static final int CMD_WAR_DECLARE = 15226;
    static final int CMD_WAR_COMMAND_DECLARE = 15227;
    static final int CMD_WAR_DECLARE_INFO = 15228;
    static final int CMD_WAR_FUNDING_ANSWER = 15229;
    static final int CMD_PUNISH_INFO = 15230;
    static final int CMD_PUNISH = 15231;

    // Country war battlefield (15600-15699)
    static final int CMD_COUNTRY_WAR_ENTER = 15600;
    static final int CMD_COUNTRY_WAR_UPDATE = 15601;
    static final int CMD_COUNTRY_WAR_ARMY_LIST = 15602;
    static final int CMD_COUNTRY_WAR_OPER_ARMY = 15603;
    static final int CMD_COUNTRY_WAR_COMMAND_LIST = 15604;
    static final int CMD_COUNTRY_WAR_USE_COMMAND = 15605;
    static final int CMD_COUNTRY_WAR_BATTLE_LIST = 15606;
    static final int CMD_COUNTRY_WAR_TEXT_INFO = 15607;

    // Payment (16100-16199)
    static final int CMD_PAY_TYPES = 16100;
    static final int CMD_PAY_INFO = 16101;
    static final int CMD_PAY_URL = 16102;
    static final int CMD_PAY_ZHIFUBAO = 16103;

    // ------------------------------------------------------------------------------ modes, flags

    public static final byte MODE_SOCKET = 1;
    public static final byte MODE_HTTP = 2;

    /** flagByte value: the world state sends the world entry (64) again. */
    public static final byte reconnectFlag = 1;
    /** flagByte value for UpgradeInfo: the world state asks the server for a return. */
    public static final byte resyncState = 2;
    /** HttpConnector stores this in dataFlag when a reply is ready. */
    public static final byte flagOne = 1;

    private static final long HEARTBEAT_MS = 30000L;
    private static final long POLL_MS = 5000L;
    private static final int SOCKET_WAIT_S = 30;
    private static final int HTTP_WAIT_S = 60;
    private static final String DEFAULT_WAIT_TEXT = "H\u00e3y \u0111\u1ee3i...";

    // ------------------------------------------------------------------------------ status

    /** 1 socket, 2 HTTP; 0 until chosen by the debug menu or by the loginServer setting. */
    public static byte connMode = 0;
    /** Set by the debug menu when it picked serverHost and connMode by hand. */
    public static boolean busy = false;
    /** Host that replaces the one of the loginServer setting while busy is set. */
    public static String serverHost = null;
    /** True while a call waits for a reply; GameCanvas then draws drawConnectProgress. */
    public static boolean connected = false;
    /** When the current wait (or connection attempt) started. */
    public static long connectStartTime = 0L;
    /** First line of the wait box. */
    public static String waitMessage = DEFAULT_WAIT_TEXT;
    /** Second line of the wait box, the step being waited on; cleared when a wait ends. */
    public static String statusText = null;
    /** Host of the photo server, from the login reply. */
    public static String pendingText = "";
    /** When the world last polled the server (process); 0 polls on the next frame. */
    public static long lastTime = 0L;
    /** When a frame last went out; 0 lets the heartbeat go out on the next frame. */
    public static long lastSendTime = 0L;
    /** Non-zero asks the world state for a re-entry (reconnectFlag) or a return (loginState). */
    public static byte flagByte = 0;
    /** flagByte value that asks the world state for a return request. */
    public static byte loginState = resyncState;
    /** Another way to set flagByte; folded into it by tick(). */
    public static byte nextState = 0;
    /** The map-jump request that stage 12 sends. */
    public static PacketBuffer currentMessage = null;
    /** A map-jump request set by GameWorld.doJumpMap; tick() moves it to currentMessage. */
    public static PacketBuffer pendingRequest = null;
    /** The HTTP worker (HTTP mode only; null in socket mode). */
    public static HttpConnector httpConn = null;
    /** The open link: the SocketClient or the HttpConnector; null when nothing is open. */
    public static Object connection = null;
    /** HttpConnector sets it to flagOne when replies are ready. */
    public static byte dataFlag = 0;
    /** Serial of the last server batch or push (HTTP header, HEADER block). */
    public static int sequenceNumber = 0;
    /** Free heap in bytes, refreshed each tick (shown on the map). */
    public static int spareCount = 0;

    private static SocketClient socket = null;
    private static String httpBase = null;
    /** Frames received and not yet handled. */
    private static final Vector inbox = new Vector();
    /** Frames posted with sendLocal, carried by the next request. */
    private static final Vector outbox = new Vector();
    private static boolean paused = false;
    private static int waitDepth = 0;
    private static int awaitedId = -1;
    private static PacketBuffer reply = null;
    private static PacketBuffer lastRequest = null;
    private static StringBuffer waitLog = null;
    private static StringBuffer waitInfo = null;
    /** Set when a PUSH_ERROR answered the awaited request. */
    private static boolean failedWait = false;

    private MsgHandler() {
    }

    // ============================================================================ requests

    /** A request with an empty body; the builders start from it. */
    public static PacketBuffer createRequest(int cmd) {
        return new PacketBuffer(cmd);
    }

    // ============================================================================ links

    /** "Socket" or "Http", for the title screen. */
    public static String connectionModeName() {
        return getMode() == MODE_HTTP ? "Http" : "Socket";
    }

    private static byte getMode() {
        if (connMode == MODE_SOCKET || connMode == MODE_HTTP) {
            return connMode;
        }
        String address = loginAddress();
        if (address != null && address.startsWith("http://")) {
            return MODE_HTTP;
        }
        return MODE_SOCKET;
    }

    /**
     * The loginServer setting; with busy and serverHost set, serverHost (or the debugHost
     * setting, when given) replaces its host. Null when the setting is missing.
     */
    private static String loginAddress() {
        String address = null;
        if (GameMIDlet.instance != null) {
            address = ((MIDlet) GameMIDlet.instance).getAppProperty("loginServer");
        }
        if (Logger.isEmpty(address)) {
            return null;
        }
        address = address.trim();
        if (busy && !Logger.isEmpty(serverHost)) {
            String host = ((MIDlet) GameMIDlet.instance).getAppProperty("debugHost");
            host = Logger.isEmpty(host) ? serverHost : host.trim();
            String scheme = "";
            String rest = address;
            int p = address.indexOf("://");
            if (p >= 0) {
                scheme = address.substring(0, p + 3);
                rest = address.substring(p + 3);
            }
            int end = rest.length();
            int colon = rest.indexOf(':');
            int slash = rest.indexOf('/');
            if (colon >= 0 && (slash < 0 || colon < slash)) {
                end = colon;
            } else if (slash >= 0) {
                end = slash;
            }
            address = scheme + host + rest.substring(end);
        }
        return address;
    }

    /**
     * Opens the login server named by the loginServer setting, in the mode it names (or the
     * one the debug menu chose). Any link still open is closed first.
     */
    public static boolean openLoginServer() {
        String address = loginAddress();
        if (address == null) {
            Logger.error("MsgHandler.openLoginServer(): the app property loginServer is not set");
            return false;
        }
        connMode = getMode();
        closeSocketConnection();
        if (connMode == MODE_HTTP) {
            if (!address.startsWith("http://")) {
                address = "http://" + address;
            }
            return openHttp(address);
        }
        if (address.startsWith("socket://")) {
            address = address.substring(9);
        }
        int colon = address.lastIndexOf(':');
        if (colon <= 0) {
            Logger.error("MsgHandler.openLoginServer(): loginServer must be host:port, got " + address);
            return false;
        }
        int port = Logger.parseInt(address.substring(colon + 1).trim(), -1);
        if (port <= 0) {
            Logger.error("MsgHandler.openLoginServer(): bad port in " + address);
            return false;
        }
        return openSocket(address.substring(0, colon), port);
    }

    /** Switches the link over to a game server, in the current mode. */
    public static boolean connect(String host, int port) {
        if (Logger.isEmpty(host) || port <= 0) {
            return false;
        }
        closeSocketConnection();
        if (getMode() == MODE_HTTP) {
            return openHttp("http://" + host + ":" + port + "/");
        }
        return openSocket(host, port);
    }

    private static boolean openSocket(String host, int port) {
        String url = "socket://" + host + ":" + port;
        connectStartTime = System.currentTimeMillis();
        try {
            socket = SocketClient.open(url);
        } catch (Exception e) {
            Logger.error("MsgHandler.openSocket() " + url + ": " + e);
            socket = null;
            connection = null;
            return false;
        }
        connection = socket;
        lastSendTime = System.currentTimeMillis();
        Logger.log("MsgHandler.openSocket() " + url);
        return true;
    }

    private static boolean openHttp(String url) {
        if (httpConn == null) {
            httpConn = new HttpConnector();
        }
        httpBase = url;
        connection = httpConn;
        lastTime = 0L;
        Logger.log("MsgHandler.openHttp() " + url);
        return true;
    }

    /** True while a link to a server is open. */
    public static boolean isSocketOpen() {
        if (connMode == MODE_HTTP) {
            return httpConn != null && httpBase != null;
        }
        return socket != null && socket.isConnected();
    }

    /** True when a request can be sent now: a link is open and no call is waiting. */
    public static boolean isReady() {
        return isSocketOpen() && waitDepth == 0;
    }

    /** Closes the link to the server and drops what was queued for and from it. */
    public static void closeSocketConnection() {
        if (socket != null) {
            socket.shutdown();
            socket = null;
        }
        httpBase = null;
        connection = null;
        clearQueue();
        reply = null;
        awaitedId = -1;
    }

    /** Closes everything: the link and the HTTP worker thread. */
    public static void closeAll() {
        closeSocketConnection();
        if (httpConn != null) {
            httpConn.running = false;
            httpConn.wake();
            httpConn = null;
        }
    }

    /** Forgets the session: queues, the held reply, the flags and the pause. */
    public static void reset() {
        clearQueue();
        reply = null;
        lastRequest = null;
        awaitedId = -1;
        flagByte = 0;
        nextState = 0;
        currentMessage = null;
        pendingRequest = null;
        paused = false;
        lastTime = 0L;
    }

    /** Drops the frames received and not yet handled, and those waiting to go out. */
    public static void clearQueue() {
        synchronized (inbox) {
            inbox.removeAllElements();
        }
        outbox.removeAllElements();
    }

    /** Holds back the dispatch of received frames (a local battle runs). */
    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    // ============================================================================ sending

    /** Writes one frame on the open link (HTTP: one GET carrying it and the sendLocal frames). */
    private static boolean transmit(PacketBuffer p) {
        if (p == null) {
            return false;
        }
        if (connMode == MODE_HTTP) {
            if (httpConn == null || httpBase == null) {
                return false;
            }
            String url = httpUrl(encodePackets(p, true));
            httpConn.enqueue(new ServerResponse(url));
            lastSendTime = System.currentTimeMillis();
            return true;
        }
        if (socket == null || !socket.isConnected()) {
            return false;
        }
        while (outbox.size() > 0) {
            PacketBuffer queued = (PacketBuffer) outbox.elementAt(0);
            outbox.removeElementAt(0);
            socket.send(queued);
        }
        if (!socket.send(p)) {
            return false;
        }
        lastSendTime = System.currentTimeMillis();
        return true;
    }

    private static String httpUrl(String data) {
        String url = httpBase + (httpBase.indexOf('?') < 0 ? "?" : "&") + getConnectParams();
        if (data != null) {
            url = url + "&D=" + data;
        }
        return url;
    }

    /** The session part of an HTTP request: P (uKey), S (session), N (last push serial). */
    public static String getConnectParams() {
        return "P=" + GameWorld.gameTime + "&S=" + GameWorld.combineLevel + "&N=" + sequenceNumber;
    }

    /**
     * The D parameter: the frames as lowercase hex, the sendLocal frames first when withQueued
     * is set (they are then taken off the queue), then packet. Null when there is nothing.
     */
    public static String encodePackets(PacketBuffer packet, boolean withQueued) {
        StringBuffer sb = new StringBuffer();
        if (withQueued) {
            while (outbox.size() > 0) {
                appendHex(sb, ((PacketBuffer) outbox.elementAt(0)).toBytes());
                outbox.removeElementAt(0);
            }
        }
        if (packet != null) {
            appendHex(sb, packet.toBytes());
        }
        if (sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }

    private static void appendHex(StringBuffer sb, byte[] data) {
        if (data == null) {
            return;
        }
        String digits = "0123456789abcdef";
        for (int i = 0; i < data.length; i++) {
            sb.append(digits.charAt((data[i] >> 4) & 15));
            sb.append(digits.charAt(data[i] & 15));
        }
    }

    /**
     * Blocking GET of server with the session parameters, for ConnectionWorker's connection
     * test. On status 200 the server becomes the HTTP base and its frames are taken in.
     */
    public static ServerResponse connectHttp(String server, String params) {
        String url = server + (server.indexOf('?') < 0 ? "?" : "&") + params;
        ServerResponse response = new ServerResponse(url);
        HttpConnector.getRequest(response, false);
        if (response.cmdId == 200) {
            connMode = MODE_HTTP;
            openHttp(server);
            takeIn(response.parseMessages());
        }
        return response;
    }

    /** Sends a request; its reply is then taken with receive(). False when no link is open. */
    public static boolean send(PacketBuffer p) {
        if (p == null) {
            return false;
        }
        expect(p);
        return transmit(p);
    }

    /** The same as sendAndWait(PacketBuffer): false on a PUSH_ERROR, a timeout or no link. */
    public static boolean sendRequest(PacketBuffer p) {
        return sendAndWait(p);
    }

    /**
     * Sends a request and waits for its reply, socketSeconds in socket mode or httpSeconds in
     * HTTP mode. The reply has been dispatched when this returns true; getPending() gives it.
     */
    public static boolean send(PacketBuffer p, int socketSeconds, int httpSeconds) {
        return sendWithTimeout(p, socketSeconds, httpSeconds);
    }

    public static boolean sendWithTimeout(PacketBuffer p, int socketSeconds, int httpSeconds) {
        if (!send(p)) {
            if (p != null) {
                UiHandler.openWarningDialog("M\u1ea5t k\u1ebft n\u1ed1i v\u1edbi server!");
            }
            return false;
        }
        return awaitReply(socketSeconds, httpSeconds) != null;
    }

    /** Sends a request and waits for its reply (getPending() gives it). */
    public static boolean sendAndWait(PacketBuffer p) {
        return sendWithTimeout(p, SOCKET_WAIT_S, HTTP_WAIT_S);
    }

    /** sendAndWait with the timeouts of sendWithTimeout. */
    public static boolean sendAndWait(PacketBuffer p, int socketSeconds, int httpSeconds) {
        return sendWithTimeout(p, socketSeconds, httpSeconds);
    }

    /** Sends a frame without waiting; a reply is only dispatched by its id. */
    public static void sendPacket(PacketBuffer p) {
        if (!transmit(p)) {
            Logger.log("MsgHandler.sendPacket() no link, dropped " + (p == null ? 0 : p.getId()));
        }
    }


    /**
     * A frame that needs no request of its own: it goes out with the next request (at once in
     * socket mode); nothing is kept while no link is open (offline play).
     */
    public static void sendLocal(PacketBuffer p) {
        if (p == null || !isSocketOpen()) {
            return;
        }
        if (connMode != MODE_HTTP && socket != null && socket.isConnected()) {
            transmit(p);
            return;
        }
        outbox.addElement(p);
    }

    private static void expect(PacketBuffer p) {
        awaitedId = p.getId();
        reply = null;
        lastRequest = p;
    }

    /** The heartbeat frame, when nothing went out for HEARTBEAT_MS (socket mode only). */
    public static void sendSocketHeartbeat() {
        if (connMode == MODE_HTTP || socket == null || !socket.isConnected()) {
            return;
        }
        if (System.currentTimeMillis() - lastSendTime < HEARTBEAT_MS) {
            return;
        }
        transmit(new PacketBuffer(NET_HEARTBEAT));
    }

    // ============================================================================ receiving

    /** Called by PacketReader (and the HTTP side) for each frame received. */
    public static void addPendingRequest(PacketBuffer p) {
        if (p == null) {
            return;
        }
        synchronized (inbox) {
            inbox.addElement(p);
        }
    }

    private static void takeIn(PacketBuffer[] list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            addPendingRequest(list[i]);
        }
    }

    private static PacketBuffer nextIncoming() {
        synchronized (inbox) {
            if (inbox.isEmpty()) {
                return null;
            }
            PacketBuffer p = (PacketBuffer) inbox.elementAt(0);
            inbox.removeElementAt(0);
            return p;
        }
    }

    /**
     * Transport upkeep, once a frame and inside every wait: takes in HTTP replies, sends the
     * HTTP frames left in the queue, notices a dropped socket, sends the heartbeat and folds
     * nextState and pendingRequest into flagByte and currentMessage.
     */
    public static void tick() {
        if (nextState != 0) {
            flagByte = nextState;
            nextState = 0;
        }
        if (pendingRequest != null) {
            currentMessage = pendingRequest;
            pendingRequest = null;
        }
        if (httpConn != null && dataFlag == flagOne) {
            dataFlag = 0;
            takeIn(httpConn.takeResponses());
        }
        if (connMode == MODE_HTTP) {
            if (httpConn != null && httpBase != null && outbox.size() > 0 && !httpConn.hasPending()) {
                httpConn.enqueue(new ServerResponse(httpUrl(encodePackets(null, true))));
                lastSendTime = System.currentTimeMillis();
            }
        } else if (socket != null && !socket.isConnected()) {
            Logger.log("MsgHandler.tick() socket closed");
            socket = null;
            connection = null;
        } else {
            sendSocketHeartbeat();
        }
        spareCount = (int) Runtime.getRuntime().freeMemory();
    }

    /**
     * The world's polling, once a frame while the world is shown: in HTTP mode an empty request
     * every POLL_MS (at once after lastTime was cleared) so that pushes come in.
     */
    public static void process() {
        if (paused || connMode != MODE_HTTP || httpConn == null || httpBase == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (lastTime != 0L && now - lastTime < POLL_MS) {
            return;
        }
        if (httpConn.hasPending()) {
            return;
        }
        lastTime = now;
        httpConn.enqueue(new ServerResponse(httpUrl(encodePackets(null, true))));
        lastSendTime = now;
    }


    /** Handles the frames received so far (each logic frame, before the stage runs). */
    public static void dispatchMessages() {
        if (paused) {
            return;
        }
        PacketBuffer p;
        while ((p = nextIncoming()) != null) {
            receiveFrame(p);
        }
    }

    /** One received frame: the awaited reply is kept; every frame goes to its reader. */
    private static void receiveFrame(PacketBuffer p) {
        int id = p.getId() & 0xFFFF;
        if (id == PUSH_ERROR) {
            int requestId = p.readShort() & 0xFFFF;
            String text = p.readString();
            Logger.log("MsgHandler PUSH_ERROR for " + requestId + ": " + text);
            if (waitDepth > 0 && (requestId == 0 || requestId == awaitedId)) {
                failedWait = true;
            }
            UiHandler.openWarningDialog(text);
            return;
        }
        if (id == NET_HEARTBEAT) {
            return;
        }
        // A reader may send and wait itself; the request it waits on is put back afterwards.
        int savedId = awaitedId;
        PacketBuffer savedReply = reply;
        PacketBuffer savedRequest = lastRequest;
        try {
            handle(p, id);
        } catch (Exception e) {
            Logger.error("MsgHandler: frame " + id + " could not be read: " + e);
            e.printStackTrace();
        }
        awaitedId = savedId;
        reply = savedReply;
        lastRequest = savedRequest;
        if (id == awaitedId && reply == null) {
            p.rewind();
            if (waitLog != null) {
                p.appendLog(waitLog.toString());
                waitLog = null;
            }
            if (waitInfo != null) {
                p.appendInfo(waitInfo.toString());
                waitInfo = null;
            }
            reply = p;
        }
    }


    /**
     * Waits on the game thread for the reply to the last request, while frames that come in
     * are dispatched and the screen is repainted. Null on a timeout, a PUSH_ERROR or a
     * dropped link.
     */
    private static PacketBuffer awaitReply(int socketSeconds, int httpSeconds) {
        if (reply != null) {
            return reply;
        }
        int seconds = connMode == MODE_HTTP ? httpSeconds : socketSeconds;
        if (seconds <= 0) {
            seconds = connMode == MODE_HTTP ? HTTP_WAIT_S : SOCKET_WAIT_S;
        }
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        boolean outer = waitDepth == 0;
        waitDepth++;
        failedWait = false;
        connected = true;
        if (outer) {
            connectStartTime = System.currentTimeMillis();
            waitLog = null;
            waitInfo = null;
        }
        try {
            while (true) {
                tick();
                PacketBuffer p;
                while (reply == null && !failedWait && (p = nextIncoming()) != null) {
                    receiveFrame(p);
                }
                if (reply != null) {
                    return reply;
                }
                if (failedWait) {
                    return null;
                }
                if (!isSocketOpen()) {
                    UiHandler.openWarningDialog("M\u1ea5t k\u1ebft n\u1ed1i v\u1edbi server!");
                    return null;
                }
                if (System.currentTimeMillis() >= deadline) {
                    Logger.log("MsgHandler.awaitReply() timeout, id = " + awaitedId);
                    UiHandler.openWarningDialog("K\u1ebft n\u1ed1i qu\u00e1 h\u1ea1n, h\u00e3y th\u1eed l\u1ea1i!");
                    return null;
                }
                if (GameCanvas.instance != null) {
                    GameCanvas.instance.repaintNow();
                }
                Logger.sleep(50L);
            }
        } finally {
            waitDepth--;
            failedWait = false;
            if (waitDepth == 0) {
                connected = false;
                waitMessage = DEFAULT_WAIT_TEXT;
                statusText = null;
                if (waitLog != null) {
                    MessageManager.addEventText(waitLog.toString());
                    waitLog = null;
                }
                if (waitInfo != null) {
                    MessageManager.addEventText(waitInfo.toString());
                    waitInfo = null;
                }
            }
        }
    }

    /** The reply that the last wait received (null if none). */
    public static PacketBuffer getPending() {
        return reply;
    }

    /** The reply to the last request sent; waits for it when it has not come yet. */
    public static PacketBuffer receive() {
        if (reply != null) {
            return reply;
        }
        if (awaitedId < 0) {
            return null;
        }
        return awaitReply(SOCKET_WAIT_S, HTTP_WAIT_S);
    }

    public static PacketBuffer getResponse() {
        return receive();
    }


    /** The last request sent with send or sendRequest. */
    public static PacketBuffer getCurrent() {
        return lastRequest;
    }

    /** True when request was sent and a reply to it is held. */
    public static boolean isValid(PacketBuffer request) {
        return request != null && reply != null && reply.getId() == request.getId();
    }

    /** Takes the held reply (it is not given out again). */
    public static PacketBuffer next() {
        PacketBuffer p = reply;
        reply = null;
        return p;
    }

    // ============================================================================ wait box

    /** The box shown while a call waits: the wait text, the step and the seconds waited. */
    public static void drawConnectProgress(Graphics g) {
        Font font = g.getFont();
        int lineHeight = font.getHeight() + 2;
        String text = waitMessage == null ? DEFAULT_WAIT_TEXT : waitMessage;
        String step = statusText;
        long seconds = (System.currentTimeMillis() - connectStartTime) / 1000L;
        String time = seconds + "s";
        int width = font.stringWidth(text);
        if (step != null && font.stringWidth(step) > width) {
            width = font.stringWidth(step);
        }
        width += 16;
        int lines = step == null ? 2 : 3;
        int height = lines * lineHeight + 8;
        int x = (GameCanvas.screenWidth - width) / 2;
        int y = (GameCanvas.screenHeight - height) / 2;
        g.setColor(0x000000);
        g.fillRect(x, y, width, height);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, width - 1, height - 1);
        int cx = x + width / 2;
        int ty = y + 4;
        g.drawString(text, cx, ty, Graphics.TOP | Graphics.HCENTER);
        if (step != null) {
            ty += lineHeight;
            g.drawString(step, cx, ty, Graphics.TOP | Graphics.HCENTER);
        }
        ty += lineHeight;
        g.setColor(0xFFFF00);
        g.drawString(time, cx, ty, Graphics.TOP | Graphics.HCENTER);
    }

    // ============================================================================ dispatch

    /** Hands a frame to the reader of its id. */
    private static void handle(PacketBuffer p, int id) {
        switch (id) {
            case PUSH_KICK: {
                String text = p.readString();
                if (socket != null) {
                    // Flag 4 tells PacketReader that the close is expected.
                    socket.setFlag(true, (byte) 4);
                }
                closeSocketConnection();
                UiHandler.openInfoDialog(text);
                GameWorld.changeStage(5);
                return;
            }
            case PUSH_NOTICE: {
                String text = p.readString();
                if (waitDepth > 0) {
                    waitInfo = append(waitInfo, text);
                } else {
                    MessageManager.addEventText(text);
                }
                return;
            }
            case PUSH_SERVER_TEXT: {
                int kind = p.readInt();
                GameWorld.handleModifyResult(p, kind);
                return;
            }
            case PUSH_ITEMS_ADDED: {
                int zone = p.readInt();
                String text = readRewardText(p, zone);
                if (waitDepth > 0) {
                    waitLog = append(waitLog, text);
                } else if (!Logger.isEmpty(text)) {
                    MessageManager.addEventText(text);
                }
                return;
            }
            case PUSH_ARENA_ENTER:
                Arena.onArenaEnterPush(p);
                return;
            case PUSH_ARENA_DAY_INFO:
                Arena.onArenaDayInfo(p);
                return;
            case PUSH_COUNTRY_BOSS:
                CountryBoss.openCountryBoss(false, p);
                return;
            case PUSH_COUNTRY_BOSS_SCORE:
                CountryBoss.receiveScore(p);
                return;
            case PUSH_COUNTRY_WAR_ROUND:
                CountryWar.handleRoundNotice(p);
                return;
            case PUSH_GUIDE:
                GuideManager.onGuidePush(p);
                return;
            case PUSH_LOGIN_LOTTERY:
                LoginLotteryDraw.applyPush(p);
                return;
            case PUSH_MERCENARY_CLEAR:
                Mercenary.clearMyActivity(p);
                return;
            case PUSH_ONLINE_REWARD:
                OnLineReward.onPushInfo(p);
                return;
            case PUSH_SKILLS:
                Skill.updatePlayerSkill(p);
                return;
            case PUSH_FORMATION:
                Skill.doUpdateFormation(p);
                return;
            case PUSH_SPRITES_SIMPLE:
                SpriteCache.fromSimpleData2(p);
                return;
            case PUSH_SPRITES_NORMAL:
            case CMD_MAP_DATA:
                SpriteCache.fromNormalData2(p);
                return;
            case PUSH_AUTO_EQUIP:
                GameWorld.handleAutoEquipUpdate(p);
                return;
            case PUSH_GOLD:
                GameWorld.updatePlayerGold(p);
                return;
            case PUSH_AUTO_MOVE:
                GameWorld.handleAutoMove(p);
                return;
            case PUSH_OPEN_STATUS:
                GameWorld.handleOpenStatus(p);
                return;
            case PUSH_ESCORT_START: {
                byte type = p.readByte();
                GameSprite icon = GameWorld.currentPlayer == null ? null : GameWorld.currentPlayer.getSprite();
                Escort2 escort = type == 1 ? Escort.createFromMsg(p, icon) : Escort2.createFromMsg(p, icon);
                if (escort != null) {
                    GameCanvas.setScreen(escort, type);
                }
                return;
            }
            case PUSH_RELATION_STATUS: {
                Player2 other = Player2.readPlayer(p);
                if (other != null) {
                    MessageManager.addEventText(other.getNameWithLevel() + " " + other.getStatusLabel(false));
                }
                return;
            }
            case PUSH_CHAT:
                Message.receive(p);
                return;
            case PUSH_CHAT_UP:
                ChatUp.refresh(p);
                return;
            case PUSH_EVENT: {
                int noticeId = p.readInt();
                int from = p.readInt();
                byte kind = p.readByte();
                long until = System.currentTimeMillis() + p.readInt() * 1000L;
                String title = p.readString();
                String text = p.readString();
                GameWorld.addNotice(GameItem.fromFull(noticeId, from, kind, until, title, text,
                        p.readString(), p.readString()));
                MessageManager.addEventText(title + ": " + text);
                return;
            }
            case PUSH_TEAM:
                Player2.readTeam(p);
                return;
            case PUSH_MAP_PLAYERS:
                Player2.readMapPlayers(p);
                return;
            case PUSH_SPOUSE:
                if (GameWorld.currentPlayer != null) {
                    GameWorld.currentPlayer.spouseName = p.readString();
                }
                return;
            case PUSH_SAFE_LOCK: {
                boolean locked = p.readBoolean();
                GameWorld.setGuideFlag(locked, 2);
                GameWorld.setGuideFlag(locked, 4);
                return;
            }
            case CMD_ADVERTISEMENT:
                Advertisement.parseAds(p);
                return;
            case CMD_ATTRIBUTE_POINTS:
                if (GameWorld.currentPlayer != null) {
                    GameWorld.currentPlayer.readAttributes(p);
                }
                return;
            case CMD_ENTER_WORLD:
            case CMD_RETURN:
            case CMD_WORLD_DATA:
            case CMD_RESET:
                readWorld(p);
                return;
            case CMD_USER_LOGIN:
                GameWorld.gameTime = p.readLong();
                GameWorld.combineLevel = p.readInt();
                pendingText = p.readString();
                return;
            case CMD_SERVER_LIST:
                ServerInfo.servers = readServerList(p);
                return;
            case CMD_CHARACTER_LIST: {
                int count = p.readByte() & 0xFF;
                Vector players = new Vector();
                for (int i = 0; i < count; i++) {
                    players.addElement(readCharacter(p));
                }
                GameCanvas.allPlayers = players;
                // The list is shown on the character select (also when the server sends it on
                // its own, as it does when a player changes character in the world, 11228).
                GameWorld.changeStage(6);
                return;
            }
            case CMD_ADD_PLAYER: {
                // The new character takes the slot it was made for, so it can be entered at once.
                Player2 created = readCharacter(p);
                if (GameCanvas.allPlayers != null) {
                    GameCanvas.allPlayers.addElement(created);
                }
                if (GameCanvas.curPagePlayers != null && GameCanvas.logoIndex >= 0
                        && GameCanvas.logoIndex < GameCanvas.curPagePlayers.length) {
                    GameCanvas.curPagePlayers[GameCanvas.logoIndex] = created;
                }
                return;
            }
            case CMD_LOGIN:
                GameWorld.changeStage(13);
                return;
            case CMD_TASK_DELIVER:
                readMissionDelivered(p);
                return;
            case CMD_JUMP: {
                byte result = p.readByte();
                if (result < 0) {
                    UiHandler.openWarningDialog(p.readString());
                    GameWorld.changeStage(20);
                } else {
                    GameWorld.changeStage(13);
                }
                return;
            }
            case CMD_ARENA_REFRESH:
                Arena.onArenaRefresh(p);
                return;
            case CMD_SKY_ARENA_REFRESH:
                SkyArena.handleRefresh(p);
                return;
            case CMD_TEAM_BOSS_REFRESH:
                TeamBoss.handleRefresh(p);
                return;
            case CMD_TEAM_BOSS_START:
                TeamBoss.enter(p);
                return;
            case CMD_BATTLE_ENCOUNTER:
                readEncounter(p);
                return;
            case CMD_BATTLE_RESULT: {
                String text = readRewards(p, 2);
                if (!Logger.isEmpty(text)) {
                    MessageManager.addEventText(text);
                    UiHandler.openInfoDialog(TextFormat.replace(text, "\n", ", ", true));
                }
                return;
            }
            case PUSH_BATTLE_START:
                readBattleStart(p);
                return;
            case CMD_BATTLE_REMOTE_ENTER:
                if (p.readByte() < 0) {
                    UiHandler.openWarningDialog(p.readString());
                } else {
                    readBattleStart(p);
                }
                return;
            case CMD_BATTLE_UPDATE:
                readBattleRound(p);
                return;
            case CMD_BATTLE_WATCH_QUIT: {
                byte result = p.readByte();
                if (result < 0) {
                    UiHandler.openWarningDialog(p.readString());
                } else if (GameCanvas.battle != null) {
                    GameCanvas.battle.setResult(result);
                }
                return;
            }
            case CMD_COUNTRY_WAR_ENTER: {
                CountryWar war = new CountryWar();
                if (war.loadFromMessage(p)) {
                    GameCanvas.countryWar = war;
                    GameWorld.changeStage(50);
                }
                return;
            }
            case CMD_COUNTRY_WAR_UPDATE:
                CountryWar.handleUpdate(p);
                return;
            case CMD_ESCORT_SELECT: {
                Escort2 escort = GameCanvas.getCurrentScreen();
                if (escort != null) {
                    Escort2.handleRefreshMsg(p, escort);
                }
                return;
            }
            case CMD_KEEP_ALIVE:
                if (GameCanvas.countryBoss != null) {
                    CountryBoss.receiveScore(p);
                }
                return;
            default:
                return;
        }
    }

    private static StringBuffer append(StringBuffer sb, String text) {
        if (Logger.isEmpty(text)) {
            return sb;
        }
        if (sb == null) {
            sb = new StringBuffer();
        } else if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(text);
        return sb;
    }

    /**
     * One character of the account: its list entry, then its race and map for the slot's text,
     * and its marks (Player2.describePlayer: 4 waiting for deletion, 16 on sale, ...) with the
     * minutes left to the deletion.
     */
    private static Player2 readCharacter(PacketBuffer p) {
        Player2 player = Player2.readPlayer(p);
        player.setRace(p.readByte());
        player.setMapName(p.readString());
        player.setFlagBit(p.readInt());
        player.setFreezeUntil(System.currentTimeMillis() + p.readShort() * 60000L);
        return player;
    }

    /** Areas with their lines (CMD_SERVER_LIST). */
    private static Vector readServerList(PacketBuffer p) {
        Vector areas = new Vector();
        int count = p.readByte() & 0xFF;
        for (int i = 0; i < count; i++) {
            ServerInfo area = ServerInfo.readArea(p);
            int lines = p.readByte() & 0xFF;
            for (int j = 0; j < lines; j++) {
                area.addLine(ServerInfo.readLine(p));
            }
            areas.addElement(area);
        }
        return areas;
    }

    /**
     * WORLD: the player's map, place, data, items, equipment, skills and active pet (reply to 64
     * and to the return request). A failure sends the game back to the title.
     */
    private static void readWorld(PacketBuffer p) {
        byte result = p.readByte();
        if (result < 0) {
            UiHandler.openInfoDialog(p.readString());
            GameWorld.changeStage(5);
            return;
        }
        int mapId = p.readInt();
        int tileX = p.readByte() & 0xFF;
        int tileY = p.readByte() & 0xFF;
        Player2 player = GameWorld.currentPlayer;
        if (player == null) {
            player = new Player2();
        }
        processPlayerDetailMsg(p, player);
        Vector items = readItems(p);
        if (player.bag == null) {
            player.bag = new PlayerBag(player);
        } else {
            player.bag.clearAllSlots();
        }
        player.bag.initItems(items);
        player.equipList = readEquipList(p, true);
        player.skills = processPlayerSkillMsg(p, true);
        player.skillPoints = p.readInt();
        player.setSettings(p.readInt());
        Pet pet = Pet.readNewPet(p, player);
        player.guideLevel = p.readByte();
        GameWorld.setGuideFlag(true, p.readInt());
        player.mapId = mapId;
        player.recalcStats();
        GameWorld.currentPlayer = player;
        GameWorld.myPlayer = player;
        if (GameWorld.currentMap == null || GameWorld.currentMap.getMapId() != mapId) {
            GameMap map = GameMap.loadMap(mapId, false);
            if (map == null) {
                Logger.error("MsgHandler.readWorld() map " + mapId + " could not be loaded");
            } else {
                GameWorld.currentMap = map;
                // The map's NPCs ship with it (/map/<id>.n).
                GameWorld.setGuides(Npc.loadNpcs(mapId));
            }
        }
        player.setPosition(tileX * 24, tileY * 24);
        // The active pet walks beside the player.
        player.setActivePet(pet);
        if (pet != null) {
            pet.refresh();
        }
        player.enterMap();
    }

    // ============================================================================ reply readers

    /**
     * TEXT: a server message; with mode 2 or more its %U marks are filled from the strings that
     * follow it.
     */
    public static String readMessage(PacketBuffer p, int mode) {
        String text = p.readString();
        if (mode < 2) {
            return text;
        }
        int count = p.readByte() & 0xFF;
        if (count == 0) {
            return text;
        }
        String[] args = new String[count];
        for (int i = 0; i < count; i++) {
            args[i] = p.readString();
        }
        return TextFormat.format(text, args);
    }

    /** HEADER of a push: the server's push serial, sent back in the N parameter. */
    public static void readHeader(PacketBuffer p) {
        sequenceNumber = p.readInt();
    }

    /** i8 result, str text: the text is shown, as a warning when the result is negative. */
    public static void handleResponse(PacketBuffer p) {
        byte result = p.readByte();
        String text = p.readString();
        if (Logger.isEmpty(text)) {
            return;
        }
        if (result < 0) {
            UiHandler.openWarningDialog(text);
        } else {
            UiHandler.openInfoDialog(text);
        }
    }

    /**
     * ITEMS: the items are placed in zone of the current player's bag (2 bag, 3 storage, 4 VIP
     * storage; a negative zone only describes them: the server keeps them, e.g. in a mail).
     * Returns one line per item, "name xcount".
     */
    public static String readRewardText(PacketBuffer p, int zone) {
        int count = p.readByte() & 0xFF;
        StringBuffer sb = new StringBuffer();
        Player3 player = GameWorld.currentPlayer;
        for (int i = 0; i < count; i++) {
            GameItem item = GameItem.decode(p);
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(item.itemName);
            if (item.slot > 1) {
                sb.append(" x").append(item.slot);
            }
            if (zone >= 0 && player != null) {
                if (player.bag != null) {
                    placeItem(player.bag, item, zone);
                }
            }
        }
        return sb.toString();
    }

    private static void placeItem(PlayerBag bag, GameItem item, int zone) {
        int result;
        if (zone == 3) {
            result = bag.putItemToStorage(item) ? 0 : -1;
        } else if (zone == 4) {
            result = bag.putItemToVipStorage(item) ? 0 : -1;
        } else {
            result = bag.addItem(item);
        }
        if (result < 0) {
            Logger.log("MsgHandler.placeItem() " + item.itemId + " not placed: " + result);
        }
    }

    /** ITEMS placed in zone; the text is also added to the packet's log. */
    public static String processAddItemMsg(PacketBuffer p, int zone) {
        String text = readRewardText(p, zone);
        p.appendLog(text);
        return text;
    }

    /** Materials from a decomposition: ITEMS into the bag, logged on the packet. */
    public static void handleCountryStorageGet(PacketBuffer p) {
        processAddItemMsg(p, 2);
    }

    /** LIST: u16 count, then the items. */
    public static Vector readItems(PacketBuffer p) {
        int count = p.readShort() & 0xFFFF;
        Vector items = new Vector();
        for (int i = 0; i < count; i++) {
            items.addElement(GameItem.decode(p));
        }
        return items;
    }


    /** EQUIP: u8 count, then full items (or the short form of GameItem.fromPacket). */
    public static Vector readEquipList(PacketBuffer p, boolean full) {
        int count = p.readByte() & 0xFF;
        Vector items = new Vector();
        for (int i = 0; i < count; i++) {
            items.addElement(full ? GameItem.decode(p) : GameItem.fromPacket(p));
        }
        return items;
    }

    /** SKILLS: u8 count, then the skills (with their stats when full). */
    public static Vector processPlayerSkillMsg(PacketBuffer p, boolean full) {
        int count = p.readByte() & 0xFF;
        Vector skills = new Vector();
        for (int i = 0; i < count; i++) {
            skills.addElement(full ? Skill.readSkill(p) : Skill.readSkillBasic(p));
        }
        return skills;
    }

    /** PLAYER: fills player; one with no sprite yet gets it built from the look read. */
    public static void processPlayerDetailMsg(PacketBuffer p, Player3 player) {
        player.id = p.readInt();
        player.name = p.readString();
        player.level = p.readByte();
        player.sex = p.readByte();
        player.job = p.readByte();
        player.race = p.readByte();
        player.icon1 = p.readInt();
        player.icon2 = p.readInt();
        player.icon3 = p.readInt();
        player.hp = p.readInt();
        player.mp = p.readInt();
        player.exp = p.readInt();
        player.vipLevel = p.readByte();
        player.countryId = p.readInt();
        player.setOfficeRank(p.readByte());
        player.title = p.readString();
        if (player.sprite == null) {
            player.refresh();
        }
    }


    /**
     * REWARD: exp and the three moneys go to player, the items into zone (see readRewardText;
     * 0 means the bag). Returns the text; with toLog it is also added to the packet's log.
     */
    public static String readRewards(Player3 player, int zone, PacketBuffer p, boolean toLog) {
        int exp = p.readInt();
        int[] money = new int[] { p.readInt(), p.readInt(), p.readInt() };
        StringBuffer sb = new StringBuffer();
        if (player != null && exp != 0) {
            player.exp += exp;
        }
        if (exp > 0) {
            sb.append(exp).append(" EXP");
        }
        for (int i = 0; i < 3; i++) {
            if (money[i] == 0) {
                continue;
            }
            if (player != null) {
                player.addStat(11 + i, money[i]);
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(money[i]).append(' ').append(Entity.getMoneyName(11 + i));
        }
        String items = readRewardText(p, zone <= 0 && zone != -1 ? 2 : zone);
        if (!Logger.isEmpty(items)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(items);
        }
        String text = sb.toString();
        if (toLog) {
            p.appendLog(text);
        }
        return text;
    }

    /** REWARD for the current player, items into zone. */
    public static String readRewards(PacketBuffer p, int zone) {
        return readRewards(GameWorld.currentPlayer, zone, p, false);
    }

    /** REWARD of an escort, applied to player (zone -1: the items come by mail); logged. */
    public static void applyPlayerUpdate(Player3 player, int zone, PacketBuffer p) {
        readRewards(player, zone, p, true);
    }

    /**
     * A mission handed in: missionId (when not 0) leaves the player's list, and the REWARD that
     * follows is applied and shown in the event log.
     */
    public static void formatMissionText(Player3 player, int missionId, PacketBuffer p) {
        if (player != null && missionId != 0) {
            Mission mission = player.findMission((short) missionId);
            if (mission != null) {
                player.completeMission(mission);
            }
        }
        String text = readRewards(player, 2, p, true);
        if (!Logger.isEmpty(text)) {
            MessageManager.addEventText(text);
        }
    }

    /**
     * A mission delivered (reply to CMD_TASK_DELIVER): i16 mission id, REWARD, u8 level. What the
     * mission asked for is handed in (its submit conditions take their effect), the mission leaves
     * the list, the REWARD is applied, and a higher level is taken.
     */
    public static void readMissionDelivered(PacketBuffer p) {
        Player3 player = GameWorld.currentPlayer;
        short missionId = p.readShort();
        Mission mission = player == null ? null : player.findMission(missionId);
        if (mission != null && mission.submitConditions != null) {
            for (int i = 0; i < mission.submitConditions.length; i++) {
                if (mission.submitConditions[i] != null) {
                    mission.submitConditions[i].applyEffect(player);
                }
            }
        }
        formatMissionText(player, missionId, p);
        byte level = p.readByte();
        if (player != null && level > player.level) {
            player.level = level;
            player.recalcStats();
            MessageManager.addEventText(TextFormat.format("L\u00ean c\u1ea5p %U!", String.valueOf(level)));
        }
    }

    /** u8 new level: stored on player and told in sb. */
    public static void appendLevelUpText(PacketBuffer p, Player3 player, StringBuffer sb) {
        byte level = p.readByte();
        if (player != null) {
            player.level = level;
            player.recalcStats();
        }
        sb.append(TextFormat.format("L\u00ean c\u1ea5p %U!", String.valueOf(level))).append('\n');
    }

    /** i32 exp, u8 new level of pet: stored on the pet and told in sb. */
    public static void parsePetReward2(PacketBuffer p, Pet pet, StringBuffer sb) {
        int exp = p.readInt();
        byte level = p.readByte();
        if (pet == null) {
            return;
        }
        pet.exp += exp;
        if (exp > 0) {
            sb.append(pet.name).append(": +").append(exp).append(" EXP\n");
        }
        if (level != pet.level) {
            pet.level = level;
            sb.append(TextFormat.format("Tr\u00e2n th\u00fa l\u00ean c\u1ea5p %U!", String.valueOf(level))).append('\n');
        }
    }

    /**
     * The suit block after an item detail (reply 11501): i16 suit id, u8 n, n x i16 item id;
     * a suit id of 0 or less has no members.
     */
    public static void handleCode11501(PacketBuffer p) {
        short suitId = p.readShort();
        if (suitId <= 0) {
            return;
        }
        int count = p.readByte() & 0xFF;
        short[] members = new short[count];
        for (int i = 0; i < count; i++) {
            members[i] = p.readShort();
        }
        GameWorld.addSuit(suitId, members);
    }

    /** A boss fight answer: i8 result (<0: str text), i16 battle group that starts at once. */
    public static void handleCode12504(PacketBuffer p) {
        byte result = p.readByte();
        if (result < 0) {
            UiHandler.openWarningDialog(p.readString());
            return;
        }
        GameWorld.startBattle(p.readShort());
    }

    /** i32 country id, str country name of the country the player just entered. */
    public static void applyEnterCountry(PacketBuffer p) {
        int countryId = p.readInt();
        String countryName = p.readString();
        Player3 player = GameWorld.currentPlayer;
        if (player != null) {
            player.setCountryId(countryId);
            player.setCountryName(countryName);
        }
    }

    /** One escort event: str text, put in the system message log. */
    public static void processPlayerEnchantShopStartMsg(PacketBuffer p) {
        String text = p.readString();
        if (!Logger.isEmpty(text)) {
            Message.postSystemMessage(text);
        }
    }

    /** The sale record of the player's shop: u8 n, n x {str item, i16 count, i32 price}. */
    public static String readShopRecord(PacketBuffer p) {
        int count = p.readByte() & 0xFF;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            String name = p.readString();
            short amount = p.readShort();
            int price = p.readInt();
            sb.append(name).append(" x").append(amount).append(": ").append(price).append('\n');
        }
        return sb.toString();
    }

    /** JUMP: the player goes to the map and tile (a jump request when it is another map). */
    public static void handleJumpResponse(PacketBuffer p) {
        int mapId = p.readInt();
        int tileX = p.readByte() & 0xFF;
        int tileY = p.readByte() & 0xFF;
        GameWorld.jumpMap(mapId, tileX, tileY);
    }



    /**
     * ENCOUNTER: the monster group met on the map, with what the client needs to fight it
     * itself. The battle is mode 0 (Battle.runRound on the client); received frames wait until
     * the battle view is left (pause), and BattleAniEngine reports the end with 12502.
     */
    private static void readEncounter(PacketBuffer p) {
        byte result = p.readByte();
        if (result < 0) {
            UiHandler.openWarningDialog(p.readString());
            return;
        }
        int groupId = p.readShort() & 0xFFFF;
        int seed = p.readInt();
        closeAll(p);
        Vector skills = null;
        if (processMonsterList(p)) {
            skills = processPlayerSkillMsg(p, true);
            GameWorld.addSkills(skills);
        }
        int count = p.readByte() & 0xFF;
        for (int i = 0; i < count; i++) {
            Monster monster = GameWorld.getMonster(p.readInt());
            MonsterAI ai = MonsterAI.readFrom(p, skills);
            if (monster != null) {
                monster.setAI(ai);
            }
        }
        Player3 player = GameWorld.myPlayer;
        readFigures(p, player);
        MonsterGroup group = (MonsterGroup) GameWorld.monsterGroups.get(new Integer(groupId));
        Player3[] units = MonsterGroup.getLocalBattlePlayers(player, group);
        if (units == null) {
            return;
        }
        pause();
        GameCanvas.battle = Battle.newBattle(seed, units, group);
        GameWorld.changeStage(30);
    }

    /** FIGURES: the stats a fighter fights with. */
    private static void readFigures(PacketBuffer p, Player3 unit) {
        int count = p.readByte() & 0xFF;
        for (int i = 0; i < count; i++) {
            int stat = p.readByte() & 0xFF;
            int value = p.readInt();
            if (unit != null) {
                unit.setStat(stat, value);
            }
        }
    }

    /**
     * PUSH_BATTLE_START: a battle that the server runs (a duel, a watched fight, the arenas). The
     * own character fights in its slot; without it the client watches (BattleAniEngine flag
     * 2048). Its rounds come with the replies to createBattleUpdate (ROUND).
     */
    private static void readBattleStart(PacketBuffer p) {
        byte mode = p.readByte();
        int seed = p.readInt();
        byte waves = p.readByte();
        Player3[] units = new Player3[34];
        int count = p.readByte() & 0xFF;
        for (int i = 0; i < count; i++) {
            byte slot = p.readByte();
            Player3 unit;
            if (p.readBoolean()) {
                unit = Monster.readFrom(new Monster(), p);
            } else {
                unit = Player2.readActor(p);
                Player3 own = GameWorld.currentPlayer;
                if (unit != null && own != null && unit.getId() == own.getId()) {
                    own.hp = unit.hp;
                    unit = own;
                }
            }
            readFigures(p, unit);
            if (unit != null && Battle.isValidPos(slot)) {
                unit.pos = slot;
                units[slot] = unit;
            }
        }
        Battle battle = Battle.newBattle(seed, units, null);
        battle.setMode(mode);
        battle.wave = waves;
        GameCanvas.battle = battle;
        GameWorld.changeStage(30);
    }

    /**
     * ROUND: the next round of a battle that the server runs. It is shown as a local round is
     * (BattleAniEngine.prepareRoundAnimation); the engine may sync again (flag 64).
     */
    private static void readBattleRound(PacketBuffer p) {
        BattleAniEngine screen = GameCanvas.battleScreen;
        Battle battle = screen == null ? null : screen.getBattle();
        if (battle == null) {
            return;
        }
        screen.setFlag(64, false);
        byte turn = p.readByte();
        byte result = p.readByte();
        int count = p.readByte() & 0xFF;
        for (int i = 0; i < count; i++) {
            Player3 unit = battle.getUnit(p.readByte());
            int hp = p.readInt();
            int mp = p.readInt();
            if (unit != null) {
                unit.setStat(2, hp);
                unit.setStat(3, mp);
            }
        }
        count = p.readByte() & 0xFF;
        for (int i = 0; i < count; i++) {
            battle.addEvent(Command2.deserialize(p.readBytes()));
        }
        if (turn == battle.turn) {
            return;
        }
        battle.turn = turn;
        battle.deadline = System.currentTimeMillis() + 40000L;
        battle.setResult(result);
        battle.setPaused(false);
        screen.prepareRoundAnimation();
    }

    /** The monster groups of an NPC's battles: u8 n, n x MonsterGroup.fromBytes. */
    public static void closeAll(PacketBuffer p) {
        int count = p.readByte() & 0xFF;
        for (int i = 0; i < count; i++) {
            GameWorld.addMonsterGroup2(MonsterGroup.fromBytes(p));
        }
    }

    /** The monsters of those groups: u8 n, n x Monster.readFrom; true when there were any. */
    public static boolean processMonsterList(PacketBuffer p) {
        int count = p.readByte() & 0xFF;
        for (int i = 0; i < count; i++) {
            Monster monster = Monster.readFrom(new Monster(), p);
            if (monster != null) {
                GameWorld.addMonster2(monster);
            }
        }
        return count > 0;
    }

    /** The skills those monsters use: SKILLS (full), added to the skill table. */
    public static void processMonsterSkillMsg(PacketBuffer p) {
        GameWorld.addSkills(processPlayerSkillMsg(p, true));
    }

    // A bag item is named by its slot (subType) and its id, as in the requests of Enchant and
    // GameWorld that are built in place.
    private static void writeItemRef(PacketBuffer p, GameItem item)
    {
        p.writeShort(item.subType);
        p.writeInt(item.itemId);
    }

    private static void writeShorts(PacketBuffer p, short[] values)
    {
        int n = values == null ? 0 : values.length;
        p.writeShort((short) n);
        for (int i = 0; i < n; i++)
            p.writeShort(values[i]);
    }

    private static void writeIntegers(PacketBuffer p, Vector values)
    {
        int n = values == null ? 0 : values.size();
        p.writeShort((short) n);
        for (int i = 0; i < n; i++)
            p.writeInt(((Integer) values.elementAt(i)).intValue());
    }

    private static void writeMail(PacketBuffer p, MailMessage mail)
    {
        p.writeString(mail.subject);
        p.writeString(mail.getBody());
        p.writeInt(mail.giftGold);
        p.writeInt(mail.giftSilver);
        p.writeInt(mail.giftCopper);
        p.writeInt(mail.feeGold);
        p.writeInt(mail.feeSilver);
        p.writeInt(mail.feeCopper);
        int n = 0;
        if (mail.attachments != null)
            for (int i = 0; i < mail.attachments.length; i++)
                if (mail.attachments[i] != null)
                    n++;
        p.writeByte((byte) n);
        if (n == 0)
            return;
        for (int i = 0; i < mail.attachments.length; i++)
        {
            GameItem item = mail.attachments[i];
            if (item != null)
            {
                writeItemRef(p, item);
                p.writeShort(item.slot);
            }
        }
    }

    // ---- Login, account and character (10100-10199) ----

    public static PacketBuffer createCheckEditionMsg(byte kind)
    {
        PacketBuffer p = createRequest(CMD_CHECK_EDITION);
        p.writeByte(kind);
        return p;
    }

    public static PacketBuffer createVersionCheck()
    {
        return createRequest(CMD_VERSION_CHECK);
    }

    public static PacketBuffer createUserLoginMsg2(String loginName, String password)
    {
        PacketBuffer p = createRequest(CMD_USER_LOGIN);
        p.writeString(loginName);
        p.writeString(password);
        return p;
    }

    public static PacketBuffer createUserRegisterMsg2(String loginName, String password, String email)
    {
        PacketBuffer p = createRequest(CMD_USER_REGISTER);
        p.writeString(loginName);
        p.writeString(password);
        p.writeString(email);
        return p;
    }

    public static PacketBuffer createPingMsg()
    {
        return createRequest(CMD_SERVER_LIST);
    }

    public static PacketBuffer createAutoCreatePlayer()
    {
        return createRequest(CMD_AUTO_CREATE_PLAYER);
    }

    public static PacketBuffer createAutoCreateActor(int sex, int job)
    {
        PacketBuffer p = createRequest(CMD_AUTO_CREATE_ACTOR);
        p.writeInt(sex);
        p.writeInt(job);
        return p;
    }

    public static PacketBuffer createCharacterListRequest()
    {
        return createRequest(CMD_CHARACTER_LIST);
    }

    // the name typed for the new character (Entity.getRemark), sex, race, job, role (bytes)
    public static PacketBuffer createAddPlayerMsg(Player2 actor)
    {
        if (actor == null)
            return null;
        PacketBuffer p = createRequest(CMD_ADD_PLAYER);
        p.writeString(actor.getRemark());
        p.writeByte(actor.getSex());
        p.writeByte(actor.getRace());
        p.writeByte(actor.getJob());
        p.writeByte(actor.getRole());
        return p;
    }

    public static PacketBuffer createPlayerActionMsg(int playerId)
    {
        PacketBuffer p = createRequest(CMD_PLAYER_DELETE);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer createPlayerStatusMsg(int playerId)
    {
        PacketBuffer p = createRequest(CMD_PLAYER_DELETE_CANCEL);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer createLoginRequest(int playerId, String key)
    {
        PacketBuffer p = createRequest(CMD_LOGIN);
        p.writeInt(playerId);
        p.writeString(key);
        return p;
    }

    public static PacketBuffer createFlagMsg(byte option)
    {
        PacketBuffer p = createRequest(CMD_LOGIN_OPTION);
        p.writeByte(option);
        return p;
    }

    public static PacketBuffer createSpecialCodeMsg(String code)
    {
        PacketBuffer p = createRequest(CMD_SPECIAL_CODE);
        p.writeString(code);
        return p;
    }

    public static PacketBuffer createModifyActorName(String actorName)
    {
        PacketBuffer p = createRequest(CMD_MODIFY_ACTOR_NAME);
        p.writeString(actorName);
        return p;
    }

    public static PacketBuffer createModifyActorNameByItem(String actorName, int slot)
    {
        PacketBuffer p = createRequest(CMD_MODIFY_ACTOR_NAME_BY_ITEM);
        p.writeString(actorName);
        p.writeInt(slot);
        return p;
    }

    public static PacketBuffer createModifyPlayerName(String oldLoginName, String oldPassword, String newLoginName, String newPassword)
    {
        PacketBuffer p = createRequest(CMD_MODIFY_PLAYER_NAME);
        p.writeString(oldLoginName);
        p.writeString(oldPassword);
        p.writeString(newLoginName);
        p.writeString(newPassword);
        return p;
    }

    public static PacketBuffer createBindPhone(String loginName, String password, String email, boolean confirmed)
    {
        PacketBuffer p = createRequest(CMD_BIND_PHONE);
        p.writeString(loginName);
        p.writeString(password);
        p.writeString(email);
        p.writeBoolean(confirmed);
        return p;
    }

    public static PacketBuffer createResetPassword(String first, String second)
    {
        PacketBuffer p = createRequest(CMD_RESET_PASSWORD);
        p.writeString(first);
        p.writeString(second);
        return p;
    }

    public static PacketBuffer createFindPassword(String value)
    {
        PacketBuffer p = createRequest(CMD_FIND_PASSWORD);
        p.writeString(value);
        return p;
    }

    public static PacketBuffer createCancelBind(String first, String second)
    {
        PacketBuffer p = createRequest(CMD_CANCEL_BIND);
        p.writeString(first);
        p.writeString(second);
        return p;
    }

    public static PacketBuffer createReturnRequest()
    {
        return createRequest(CMD_RETURN);
    }

    public static PacketBuffer createResetRequest()
    {
        return createRequest(CMD_RESET);
    }

    public static PacketBuffer createSettingsPacket(int settings)
    {
        PacketBuffer p = createRequest(CMD_SETTINGS);
        p.writeInt(settings);
        return p;
    }

    public static PacketBuffer createGmTextCommand(String text)
    {
        PacketBuffer p = createRequest(CMD_GM_TEXT);
        p.writeString(text);
        return p;
    }

    // ---- World, map and city (10200-10299) ----

    public static PacketBuffer createWorldDataDefault()
    {
        return createRequest(CMD_WORLD_DATA);
    }

    public static PacketBuffer createWorldMapRequest()
    {
        return createRequest(CMD_WORLD_MAP);
    }

    public static PacketBuffer createMapListRequest(int mapId)
    {
        PacketBuffer p = createRequest(CMD_MAP_LIST);
        p.writeInt(mapId);
        return p;
    }

    public static PacketBuffer createJumpMapRequest(int mapId)
    {
        PacketBuffer p = createRequest(CMD_JUMP_MAP);
        p.writeInt(mapId);
        return p;
    }

    public static PacketBuffer createJumpRequest(int mapId, byte x, byte y, int mode)
    {
        PacketBuffer p = createRequest(CMD_JUMP);
        p.writeInt(mapId);
        p.writeByte(x);
        p.writeByte(y);
        p.writeInt(mode);
        return p;
    }

    public static PacketBuffer createAutoMove(int mapId, int posId)
    {
        PacketBuffer p = createRequest(CMD_AUTO_MOVE);
        p.writeInt(mapId);
        p.writeInt(posId);
        return p;
    }

    /** A step of the player: the map and the cell it walks to (sent with sendLocal, no reply). */
    public static PacketBuffer createMoveReport(int mapId, int tileX, int tileY)
    {
        PacketBuffer p = createRequest(CMD_MOVE);
        p.writeInt(mapId);
        p.writeByte((byte) tileX);
        p.writeByte((byte) tileY);
        return p;
    }

    public static PacketBuffer createKeepAlive()
    {
        return createRequest(CMD_KEEP_ALIVE);
    }

    public static PacketBuffer createPartnerFly()
    {
        return createRequest(CMD_PARTNER_FLY);
    }

    public static PacketBuffer createRelationFly(int relationId)
    {
        PacketBuffer p = createRequest(CMD_RELATION_FLY);
        p.writeInt(relationId);
        return p;
    }

    // u16 count + count x i16 for each array (a null array is count 0)
    public static PacketBuffer createGetSpriteMessage(short[] spriteIds, short[] frameIds)
    {
        PacketBuffer p = createRequest(CMD_GET_SPRITE);
        writeShorts(p, spriteIds);
        writeShorts(p, frameIds);
        return p;
    }

    public static PacketBuffer createGetNpcData(byte[] npcIds)
    {
        PacketBuffer p = createRequest(CMD_GET_NPC_DATA);
        p.writeBytes(npcIds);
        return p;
    }

    public static PacketBuffer createBrowseCityInfoMessage(int cityId)
    {
        PacketBuffer p = createRequest(CMD_CITY_INFO);
        p.writeInt(cityId);
        return p;
    }

    public static PacketBuffer createJumpCityMessage(int cityId, int mode)
    {
        PacketBuffer p = createRequest(CMD_CITY_JUMP);
        p.writeInt(cityId);
        p.writeInt(mode);
        return p;
    }

    public static PacketBuffer createModifyCityNameMsg(int cityId, String name)
    {
        PacketBuffer p = createRequest(CMD_CITY_RENAME);
        p.writeInt(cityId);
        p.writeString(name);
        return p;
    }

    public static PacketBuffer createModifyCitySignMsg(int cityId, String sign)
    {
        PacketBuffer p = createRequest(CMD_CITY_SIGN);
        p.writeInt(cityId);
        p.writeString(sign);
        return p;
    }

    public static PacketBuffer createGetCityMoneyMsg(int cityId)
    {
        PacketBuffer p = createRequest(CMD_CITY_MONEY);
        p.writeInt(cityId);
        return p;
    }

    public static PacketBuffer createCityFlagMsg(int accountId)
    {
        PacketBuffer p = createRequest(CMD_CITY_FLAG);
        p.writeInt(accountId);
        return p;
    }

    public static PacketBuffer createActivityRequest(int activityId)
    {
        PacketBuffer p = createRequest(CMD_ACTIVITY);
        p.writeInt(activityId);
        return p;
    }

    // ---- Battle (10300-10399) ----

    public static PacketBuffer createEncounter(int groupId)
    {
        PacketBuffer p = createRequest(CMD_BATTLE_ENCOUNTER);
        p.writeInt(groupId);
        return p;
    }

    public static PacketBuffer createLocalBattle()
    {
        return createRequest(CMD_BATTLE_LOCAL);
    }

    public static PacketBuffer createEnterRemoteBattle(int turnLimit)
    {
        PacketBuffer p = createRequest(CMD_BATTLE_REMOTE_ENTER);
        p.writeInt(turnLimit);
        return p;
    }

    public static PacketBuffer createBattlePlan(byte wave, byte[] plan0, byte[] plan1)
    {
        PacketBuffer p = createRequest(CMD_BATTLE_PLAN);
        p.writeByte(wave);
        p.writeBytes(plan0);
        p.writeBytes(plan1);
        return p;
    }

    public static PacketBuffer createBattleUpdate(byte wave)
    {
        PacketBuffer p = createRequest(CMD_BATTLE_UPDATE);
        p.writeByte(wave);
        return p;
    }

    public static PacketBuffer createFightSeeQuitMsg()
    {
        return createRequest(CMD_BATTLE_WATCH_QUIT);
    }

    public static PacketBuffer createDuelRequest(int targetId)
    {
        PacketBuffer p = createRequest(CMD_DUEL);
        p.writeInt(targetId);
        return p;
    }

    public static PacketBuffer createTargetRequest(int targetId)
    {
        PacketBuffer p = createRequest(CMD_TARGET);
        p.writeInt(targetId);
        return p;
    }

    // ---- Bag, items, storage, combining and server notices (10400-10499) ----

    public static PacketBuffer createBagRefresh()
    {
        return createRequest(CMD_BAG_REFRESH);
    }

    // item = i16 subType (bag slot), i32 itemId
    public static PacketBuffer createPlayerBagMessage(byte action, byte op, GameItem item, short target)
    {
        if (item == null)
            return null;
        PacketBuffer p = createRequest(CMD_PLAYER_BAG);
        p.writeByte(action);
        p.writeByte(op);
        writeItemRef(p, item);
        p.writeShort(target);
        return p;
    }

    // item = i16 subType (bag slot), i32 itemId
    public static PacketBuffer createBagActionMessage(byte action, byte op, GameItem item, short target)
    {
        if (item == null)
            return null;
        PacketBuffer p = createRequest(CMD_BAG_ACTION);
        p.writeByte(action);
        p.writeByte(op);
        writeItemRef(p, item);
        p.writeShort(target);
        return p;
    }

    public static PacketBuffer createItemShopSell(short shopId, int itemId, short subType, byte count)
    {
        PacketBuffer p = createRequest(CMD_ITEM_SHOP_SELL);
        p.writeShort(shopId);
        p.writeInt(itemId);
        p.writeShort(subType);
        p.writeByte(count);
        return p;
    }

    public static PacketBuffer createItemInfo(int itemId)
    {
        PacketBuffer p = createRequest(CMD_ITEM_INFO);
        p.writeInt(itemId);
        return p;
    }

    public static PacketBuffer createDiscardPacket(int itemId)
    {
        PacketBuffer p = createRequest(CMD_ITEM_DISCARD);
        p.writeInt(itemId);
        return p;
    }

    public static PacketBuffer createAppraiseRequest(byte flag, int position, int itemId, boolean confirmed)
    {
        PacketBuffer p = createRequest(CMD_ITEM_APPRAISE);
        p.writeByte(flag);
        p.writeInt(position);
        p.writeInt(itemId);
        p.writeBoolean(confirmed);
        return p;
    }

    public static PacketBuffer createGetSuitInfo(byte[] suitIds)
    {
        PacketBuffer p = createRequest(CMD_SUIT_INFO);
        p.writeBytes(suitIds);
        return p;
    }

    public static PacketBuffer createCombinShop(short slot)
    {
        PacketBuffer p = createRequest(CMD_COMBINE_SHOP);
        p.writeShort(slot);
        return p;
    }

    // target = i32 itemId of the shop entry
    public static PacketBuffer createCombinItem(short shopId, BonusItem target, short slot, int itemId)
    {
        if (target == null)
            return null;
        PacketBuffer p = createRequest(CMD_COMBINE_ITEM);
        p.writeShort(shopId);
        p.writeInt(target.itemId);
        p.writeShort(slot);
        p.writeInt(itemId);
        return p;
    }

    public static PacketBuffer combineRequest(byte kind)
    {
        PacketBuffer p = createRequest(CMD_COMBINE);
        p.writeByte(kind);
        return p;
    }

    public static PacketBuffer createStorageList()
    {
        return createRequest(CMD_STORAGE_LIST);
    }

    public static PacketBuffer createStorageOperate(int op, short subType)
    {
        PacketBuffer p = createRequest(CMD_STORAGE_OPERATE);
        p.writeInt(op);
        p.writeShort(subType);
        return p;
    }

    public static PacketBuffer createVipStorageList()
    {
        return createRequest(CMD_VIP_STORAGE_LIST);
    }

    public static PacketBuffer createVipStorageOperate(int op, short subType)
    {
        PacketBuffer p = createRequest(CMD_VIP_STORAGE_OPERATE);
        p.writeInt(op);
        p.writeShort(subType);
        return p;
    }

    // answer to a server notice whose id the dialog holds as its widget tag (UIAction: 1 = accept,
    // 2 = refuse)
    public static PacketBuffer createRequest(int noticeId, byte answer)
    {
        PacketBuffer p = createRequest(CMD_NOTICE_ANSWER);
        p.writeInt(noticeId);
        p.writeByte(answer);
        return p;
    }

    // same layout and command as createRequest(int, byte): UIAction sends it with answer 2 (refuse)
    // for a server notice
    public static PacketBuffer createItemUseMsg(int noticeId, byte answer)
    {
        return createRequest(noticeId, answer);
    }

    // ---- Shops, stalls, goods market and exchange (10600-10699) ----

    public static PacketBuffer buildShopList(short shopId)
    {
        PacketBuffer p = createRequest(CMD_SHOP_LIST);
        p.writeShort(shopId);
        return p;
    }

    // item = i32 itemId of the shop entry
    public static PacketBuffer buildShopBuy(short shopId, BonusItem item, int count)
    {
        if (item == null)
            return null;
        PacketBuffer p = createRequest(CMD_SHOP_BUY);
        p.writeShort(shopId);
        p.writeInt(item.itemId);
        p.writeInt(count);
        return p;
    }

    public static PacketBuffer buildShopSell(short shopId, int itemId, short subType, byte count)
    {
        PacketBuffer p = createRequest(CMD_SHOP_SELL);
        p.writeShort(shopId);
        p.writeInt(itemId);
        p.writeShort(subType);
        p.writeByte(count);
        return p;
    }

    // items (BonusItem) = u8 count + count x {i16 subType, i32 itemId, i16 slot (the count on
    // sale), i32 currencyGold, i32 currencyBac}
    public static PacketBuffer buildStall(String name, Vector items)
    {
        if (items == null)
            return null;
        PacketBuffer p = createRequest(CMD_STALL_OPEN);
        p.writeString(name);
        p.writeByte((byte) items.size());
        for (int i = 0; i < items.size(); i++)
        {
            BonusItem item = (BonusItem) items.elementAt(i);
            writeItemRef(p, item);
            p.writeShort(item.slot);
            p.writeInt(item.currencyGold);
            p.writeInt(item.currencyBac);
        }
        return p;
    }

    // items (BonusItem) = u8 count + count x {i16 subType, i32 itemId, i16 slot (the count on
    // sale), i32 currencyGold, i32 currencyBac}
    public static PacketBuffer buildMagicStall(String name, Vector items)
    {
        if (items == null)
            return null;
        PacketBuffer p = createRequest(CMD_MAGIC_STALL_OPEN);
        p.writeString(name);
        p.writeByte((byte) items.size());
        for (int i = 0; i < items.size(); i++)
        {
            BonusItem item = (BonusItem) items.elementAt(i);
            writeItemRef(p, item);
            p.writeShort(item.slot);
            p.writeInt(item.currencyGold);
            p.writeInt(item.currencyBac);
        }
        return p;
    }

    public static PacketBuffer buildStallView(int playerId)
    {
        PacketBuffer p = createRequest(CMD_STALL_VIEW);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer buildMagicStallView(int playerId)
    {
        PacketBuffer p = createRequest(CMD_MAGIC_STALL_VIEW);
        p.writeInt(playerId);
        return p;
    }

    // item = i16 subType, i32 itemId, i16 slot (the count on sale)
    public static PacketBuffer buildStallAdd(int playerId, GameItem item)
    {
        if (item == null)
            return null;
        PacketBuffer p = createRequest(CMD_STALL_ADD);
        p.writeInt(playerId);
        writeItemRef(p, item);
        p.writeShort(item.slot);
        return p;
    }

    public static PacketBuffer createPlayerShopEndMsg()
    {
        return createRequest(CMD_STALL_END);
    }

    public static PacketBuffer createPlayerEnchantShopEndMsg()
    {
        return createRequest(CMD_MAGIC_STALL_END);
    }

    public static PacketBuffer createPlayerShopRecordMsg()
    {
        return createRequest(CMD_STALL_RECORD);
    }

    public static PacketBuffer createPlayerEnchantShopRecordMsg()
    {
        return createRequest(CMD_MAGIC_STALL_RECORD);
    }

    // The callers (PagedList's page sources) pass the page size, then the page (from 1).
    public static PacketBuffer buildGoodsSellFind(int category, byte f1, byte f2, byte f3, byte f4, String name, short pageSize, int page)
    {
        PacketBuffer p = createRequest(CMD_GOODS_SELL_FIND);
        p.writeInt(category);
        p.writeByte(f1);
        p.writeByte(f2);
        p.writeByte(f3);
        p.writeByte(f4);
        p.writeString(name);
        p.writeShort(pageSize);
        p.writeInt(page);
        return p;
    }

    public static PacketBuffer buildGoodsSellList()
    {
        return createRequest(CMD_GOODS_SELL_LIST);
    }

    // item = i16 subType (bag slot), i32 itemId
    public static PacketBuffer buildGoodsSellSubmit(GameItem item, byte count, int gold, int bac)
    {
        if (item == null)
            return null;
        PacketBuffer p = createRequest(CMD_GOODS_SELL_SUBMIT);
        writeItemRef(p, item);
        p.writeByte(count);
        p.writeInt(gold);
        p.writeInt(bac);
        return p;
    }

    public static PacketBuffer buildGoodsSellRetrieve(long goodsId)
    {
        PacketBuffer p = createRequest(CMD_GOODS_SELL_RETRIEVE);
        p.writeLong(goodsId);
        return p;
    }

    public static PacketBuffer buildGoodsBuy(long goodsId)
    {
        PacketBuffer p = createRequest(CMD_GOODS_BUY);
        p.writeLong(goodsId);
        return p;
    }

    public static PacketBuffer buildGoodsPurchaseList(byte type, int itemId, byte f1, byte f2, short page, int pageSize)
    {
        PacketBuffer p = createRequest(CMD_GOODS_PURCHASE_LIST);
        p.writeByte(type);
        p.writeInt(itemId);
        p.writeByte(f1);
        p.writeByte(f2);
        p.writeShort(page);
        p.writeInt(pageSize);
        return p;
    }

    // item = i16 subType, i32 itemId; offer = u8 n + n x i32 (the server's last offer: gold, bac,
    // count)
    public static PacketBuffer buildAutoProvide(GameItem item, int count, int[] offer)
    {
        if (item == null)
            return null;
        PacketBuffer p = createRequest(CMD_GOODS_AUTO_PROVIDE);
        writeItemRef(p, item);
        p.writeInt(count);
        int n = offer == null ? 0 : offer.length;
        p.writeByte((byte) n);
        for (int i = 0; i < n; i++)
            p.writeInt(offer[i]);
        return p;
    }

    public static PacketBuffer buildGoodsConsume(long goodsId, int count)
    {
        PacketBuffer p = createRequest(CMD_GOODS_CONSUME);
        p.writeLong(goodsId);
        p.writeInt(count);
        return p;
    }

    public static PacketBuffer buildMyPurchaseList()
    {
        return createRequest(CMD_MY_PURCHASE_LIST);
    }

    public static PacketBuffer buildPurchaseTypeList(int type)
    {
        PacketBuffer p = createRequest(CMD_PURCHASE_TYPE_LIST);
        p.writeInt(type);
        return p;
    }

    public static PacketBuffer buildPurchaseCancel(long goodsId)
    {
        PacketBuffer p = createRequest(CMD_PURCHASE_CANCEL);
        p.writeLong(goodsId);
        return p;
    }

    public static PacketBuffer buildPurchaseWithdraw(long goodsId)
    {
        PacketBuffer p = createRequest(CMD_PURCHASE_WITHDRAW);
        p.writeLong(goodsId);
        return p;
    }

    public static PacketBuffer buildPurchaseOrder(int itemId, short count, int gold, int bac)
    {
        PacketBuffer p = createRequest(CMD_PURCHASE_ORDER);
        p.writeInt(itemId);
        p.writeShort(count);
        p.writeInt(gold);
        p.writeInt(bac);
        return p;
    }

    public static PacketBuffer exchangeListRequest(short shopId)
    {
        PacketBuffer p = createRequest(CMD_EXCHANGE_LIST);
        p.writeShort(shopId);
        return p;
    }

    public static PacketBuffer exchangeRequest(short shopId, int itemId, int count)
    {
        PacketBuffer p = createRequest(CMD_EXCHANGE);
        p.writeShort(shopId);
        p.writeInt(itemId);
        p.writeInt(count);
        return p;
    }

    // ---- Mail (10700-10799) ----

    public static PacketBuffer createMailList(int box, byte pageSize, short page)
    {
        PacketBuffer p = createRequest(CMD_MAIL_LIST);
        p.writeInt(box);
        p.writeByte(pageSize);
        p.writeShort(page);
        return p;
    }

    public static PacketBuffer createMailDetail(long mailId)
    {
        PacketBuffer p = createRequest(CMD_MAIL_DETAIL);
        p.writeLong(mailId);
        return p;
    }

    // mail = i64 mailId
    public static PacketBuffer createMailAttach(MailMessage mail, int itemId)
    {
        if (mail == null)
            return null;
        PacketBuffer p = createRequest(CMD_MAIL_ATTACH);
        p.writeLong(mail.mailId);
        p.writeInt(itemId);
        return p;
    }

    public static PacketBuffer createMailBack(long mailId)
    {
        PacketBuffer p = createRequest(CMD_MAIL_BACK);
        p.writeLong(mailId);
        return p;
    }

    public static PacketBuffer createMailDelete(long mailId)
    {
        PacketBuffer p = createRequest(CMD_MAIL_DELETE);
        p.writeLong(mailId);
        return p;
    }

    // receiver, then mail = subject, body, i32 giftGold, giftSilver, giftCopper, feeGold,
    // feeSilver, feeCopper, u8 n + n x {i16 subType, i32 itemId, i16 slot (count)} for the filled
    // attachment slots
    public static PacketBuffer createMailSendByName(MailMessage mail, String receiver)
    {
        if (mail == null)
            return null;
        PacketBuffer p = createRequest(CMD_MAIL_SEND_BY_NAME);
        p.writeString(receiver);
        writeMail(p, mail);
        return p;
    }

    // receiver, then mail = subject, body, i32 giftGold, giftSilver, giftCopper, feeGold,
    // feeSilver, feeCopper, u8 n + n x {i16 subType, i32 itemId, i16 slot (count)} for the filled
    // attachment slots
    public static PacketBuffer createMailSendByUid(MailMessage mail, String receiverUid)
    {
        if (mail == null)
            return null;
        PacketBuffer p = createRequest(CMD_MAIL_SEND_BY_UID);
        p.writeString(receiverUid);
        writeMail(p, mail);
        return p;
    }

    public static PacketBuffer createMailSendGM(int kind, String text)
    {
        PacketBuffer p = createRequest(CMD_MAIL_SEND_GM);
        p.writeInt(kind);
        p.writeString(text);
        return p;
    }

    // Reply: 5 x u8 new mails in the boxes 32, 8, 4, 18 and 192 (UiHandler.openSettingsUI)
    public static PacketBuffer createMailCount()
    {
        return createRequest(CMD_MAIL_COUNT);
    }

    public static PacketBuffer createItemUseMsg(long mailId, byte subType)
    {
        PacketBuffer p = createRequest(CMD_MAIL_ITEM_DETAIL);
        p.writeLong(mailId);
        p.writeByte(subType);
        return p;
    }

    // ---- Chat, relations, team, marriage, player cards (10800-10899) ----

    // pointData as u16 count + count x i16
    public static PacketBuffer createChatSeeItem(int senderId, short[] pointData)
    {
        PacketBuffer p = createRequest(CMD_CHAT_SEE_ITEM);
        p.writeInt(senderId);
        writeShorts(p, pointData);
        return p;
    }

    // extraData as u16 count + count x i16
    public static PacketBuffer createChatSeeMission(int senderId, short[] extraData)
    {
        PacketBuffer p = createRequest(CMD_CHAT_SEE_MISSION);
        p.writeInt(senderId);
        writeShorts(p, extraData);
        return p;
    }

    // A chat line on a channel (Message.kind); receiver is the name on channel 5 (private), else
    // empty. The server sends the line back as PUSH_CHAT to everyone on the channel, the sender
    // included.
    public static PacketBuffer createChatSend(byte channel, String receiver, String text)
    {
        PacketBuffer p = createRequest(CMD_CHAT_SEND);
        p.writeByte(channel);
        p.writeString(receiver);
        p.writeString(text);
        return p;
    }

    public static PacketBuffer createAddRelation(byte relation, int playerId)
    {
        PacketBuffer p = createRequest(CMD_RELATION_ADD);
        p.writeByte(relation);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer createDeleteRelation(byte relation, int playerId)
    {
        PacketBuffer p = createRequest(CMD_RELATION_DELETE);
        p.writeByte(relation);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer createRelationList(byte relation, byte page, short pageSize)
    {
        PacketBuffer p = createRequest(CMD_RELATION_LIST);
        p.writeByte(relation);
        p.writeByte(page);
        p.writeShort(pageSize);
        return p;
    }

    public static PacketBuffer createRelationAddById(byte relation, String id)
    {
        PacketBuffer p = createRequest(CMD_RELATION_ADD_BY_ID);
        p.writeByte(relation);
        p.writeString(id);
        return p;
    }

    public static PacketBuffer createRelationAddByName(byte relation, String name)
    {
        PacketBuffer p = createRequest(CMD_RELATION_ADD_BY_NAME);
        p.writeByte(relation);
        p.writeString(name);
        return p;
    }

    public static PacketBuffer createApprenticeRequest(int masterId)
    {
        PacketBuffer p = createRequest(CMD_APPRENTICE);
        p.writeInt(masterId);
        return p;
    }

    public static PacketBuffer createDismissMaster(int playerId)
    {
        PacketBuffer p = createRequest(CMD_DISMISS_MASTER);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer createViewPlayer(int playerId)
    {
        PacketBuffer p = createRequest(CMD_VIEW_PLAYER);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer createPlayerInfo(short playerId)
    {
        PacketBuffer p = createRequest(CMD_PLAYER_INFO);
        p.writeShort(playerId);
        return p;
    }

    public static PacketBuffer createTeamRequest(byte kind, int playerId)
    {
        PacketBuffer p = createRequest(CMD_TEAM_REQUEST);
        p.writeByte(kind);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer createTeamCommand(byte command, int playerId)
    {
        PacketBuffer p = createRequest(CMD_TEAM_COMMAND);
        p.writeByte(command);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer createLeaveTeam()
    {
        return createRequest(CMD_TEAM_LEAVE);
    }

    public static PacketBuffer createMonsterBookList(int listType, int page, int pageSize)
    {
        PacketBuffer p = createRequest(CMD_MONSTER_BOOK_LIST);
        p.writeInt(listType);
        p.writeInt(page);
        p.writeInt(pageSize);
        return p;
    }

    public static PacketBuffer marriageRequest()
    {
        return createRequest(CMD_MARRIAGE);
    }

    public static PacketBuffer createDivorce()
    {
        return createRequest(CMD_DIVORCE);
    }

    public static PacketBuffer createPlayerCardGenerate(short styleId, byte background, byte style, String signature)
    {
        PacketBuffer p = createRequest(CMD_PLAYER_CARD_GENERATE);
        p.writeShort(styleId);
        p.writeByte(background);
        p.writeByte(style);
        p.writeString(signature);
        return p;
    }

    public static PacketBuffer createPlayerCardView(int actorId)
    {
        PacketBuffer p = createRequest(CMD_PLAYER_CARD_VIEW);
        p.writeInt(actorId);
        return p;
    }

    // ---- Missions and NPCs (10900-10999) ----

    public static PacketBuffer createTaskAcceptMsg(short npcId, short missionId)
    {
        PacketBuffer p = createRequest(CMD_TASK_ACCEPT);
        p.writeShort(npcId);
        p.writeShort(missionId);
        return p;
    }

    public static PacketBuffer createTaskDeliverMsg(short npcId, short missionId, int rewardItemId)
    {
        PacketBuffer p = createRequest(CMD_TASK_DELIVER);
        p.writeShort(npcId);
        p.writeShort(missionId);
        p.writeInt(rewardItemId);
        return p;
    }

    public static PacketBuffer createTaskAbandon(short missionId)
    {
        PacketBuffer p = createRequest(CMD_TASK_ABANDON);
        p.writeShort(missionId);
        return p;
    }

    public static PacketBuffer createTaskOffLineList()
    {
        return createRequest(CMD_TASK_OFFLINE_LIST);
    }

    public static PacketBuffer createTaskOffLineActivate(short missionId)
    {
        PacketBuffer p = createRequest(CMD_TASK_OFFLINE_ACTIVATE);
        p.writeShort(missionId);
        return p;
    }

    public static PacketBuffer createGetMissionDataMsg(short npcId)
    {
        PacketBuffer p = createRequest(CMD_MISSION_DATA);
        p.writeShort(npcId);
        return p;
    }

    public static PacketBuffer createAutoMoveMission(short missionId)
    {
        PacketBuffer p = createRequest(CMD_AUTO_MOVE_MISSION);
        p.writeShort(missionId);
        return p;
    }

    // ---- Skills, pets and mercenaries (11200-11299) ----

    // skill = i32 skillId
    public static PacketBuffer createLearnSkill(short shopId, Skill skill)
    {
        if (skill == null)
            return null;
        PacketBuffer p = createRequest(CMD_SKILL_LEARN);
        p.writeShort(shopId);
        p.writeInt(skill.skillId);
        return p;
    }

    public static PacketBuffer createDropSkill(int skillId, byte petType)
    {
        PacketBuffer p = createRequest(CMD_SKILL_DROP);
        p.writeInt(skillId);
        p.writeByte(petType);
        return p;
    }

    public static PacketBuffer createDropSkillOneLevel(int skillId, byte petType)
    {
        PacketBuffer p = createRequest(CMD_SKILL_DROP_ONE_LEVEL);
        p.writeInt(skillId);
        p.writeByte(petType);
        return p;
    }

    // owner = i32 id of the player or pet whose quick slots change
    public static PacketBuffer createAutoSkillMsg(Player3 owner, int skillId, boolean add)
    {
        if (owner == null)
            return null;
        PacketBuffer p = createRequest(CMD_SKILL_AUTO);
        p.writeInt(owner.getId());
        p.writeInt(skillId);
        p.writeBoolean(add);
        return p;
    }

    public static PacketBuffer createBrowseSkillShop(short shopId)
    {
        PacketBuffer p = createRequest(CMD_SKILL_SHOP);
        p.writeShort(shopId);
        return p;
    }

    // u8 requestType, then each argument by its class: Integer i32, Short i16, Byte i8, Long i64,
    // String str; null when an argument is of another class
    public static PacketBuffer createPetInfoMsg(int requestType, Object[] args)
    {
        PacketBuffer p = createRequest(CMD_PET_INFO);
        p.writeByte((byte) requestType);
        if (args == null)
            return p;
        for (int i = 0; i < args.length; i++)
        {
            Object arg = args[i];
            if (arg instanceof Integer)
                p.writeInt(((Integer) arg).intValue());
            else if (arg instanceof Short)
                p.writeShort(((Short) arg).shortValue());
            else if (arg instanceof Byte)
                p.writeByte(((Byte) arg).byteValue());
            else if (arg instanceof Long)
                p.writeLong(((Long) arg).longValue());
            else if (arg instanceof String)
                p.writeString((String) arg);
            else
                return null;
        }
        return p;
    }

    public static PacketBuffer createPlayerEnterMsg(short petSubType, String name)
    {
        PacketBuffer p = createRequest(CMD_PET_RENAME);
        p.writeShort(petSubType);
        p.writeString(name);
        return p;
    }

    // The pet whose item lies at that bag position; the reply is a Pet.readDetail record.
    public static PacketBuffer createPetDetailMsg(short petSubType)
    {
        PacketBuffer p = createRequest(CMD_PET_DETAIL);
        p.writeShort(petSubType);
        return p;
    }

    // A page of the mercenaries a shop hires out; the reply is i16 total, then (when positive)
    // u8 n, n x Mercenary.readFromPacket(full)
    public static PacketBuffer createMercenaryListMsg(int shopId, byte pageSize, short page)
    {
        PacketBuffer p = createRequest(CMD_MERCENARY_LIST);
        p.writeInt(shopId);
        p.writeByte(pageSize);
        p.writeShort(page);
        return p;
    }

    public static PacketBuffer createMercenaryInfoMsg(short templateId)
    {
        PacketBuffer p = createRequest(CMD_MERCENARY_INFO);
        p.writeShort(templateId);
        return p;
    }

    public static PacketBuffer createMercenaryMyInfoMsg(int slotInfo, short templateId)
    {
        PacketBuffer p = createRequest(CMD_MERCENARY_MY_INFO);
        p.writeInt(slotInfo);
        p.writeShort(templateId);
        return p;
    }

    // mercenary = i16 templateId
    public static PacketBuffer createMercenaryBuyMsg(short shopId, Mercenary mercenary, boolean newHire)
    {
        if (mercenary == null)
            return null;
        PacketBuffer p = createRequest(CMD_MERCENARY_BUY);
        p.writeShort(shopId);
        p.writeShort(mercenary.templateId);
        p.writeBoolean(newHire);
        return p;
    }

    public static PacketBuffer createMercenaryCheckMsg()
    {
        return createRequest(CMD_MERCENARY_CHECK);
    }

    public static PacketBuffer createMercenarySetStatusMsg(short templateId, boolean add, byte action)
    {
        PacketBuffer p = createRequest(CMD_MERCENARY_SET_STATUS);
        p.writeShort(templateId);
        p.writeBoolean(add);
        p.writeByte(action);
        return p;
    }

    // ---- Escort, arena and bosses (12600-12699) ----

    public static PacketBuffer createEscortSelect(int escortId)
    {
        PacketBuffer p = createRequest(CMD_ESCORT_SELECT);
        p.writeInt(escortId);
        return p;
    }

    public static PacketBuffer createEscortEvent(int op)
    {
        PacketBuffer p = createRequest(CMD_ESCORT_EVENT);
        p.writeInt(op);
        return p;
    }

    public static PacketBuffer createEscortInfo()
    {
        return createRequest(CMD_ESCORT_INFO);
    }

    public static PacketBuffer createEscortRobList(int row, int col)
    {
        PacketBuffer p = createRequest(CMD_ESCORT_ROB_LIST);
        p.writeInt(row);
        p.writeInt(col);
        return p;
    }

    public static PacketBuffer createNewEscortRobList(int batch, int num)
    {
        PacketBuffer p = createRequest(CMD_ESCORT_NEW_ROB_LIST);
        p.writeInt(batch);
        p.writeInt(num);
        return p;
    }

    public static PacketBuffer createEscortRob(int escortId)
    {
        PacketBuffer p = createRequest(CMD_ESCORT_ROB);
        p.writeInt(escortId);
        return p;
    }

    public static PacketBuffer createEscortListPlayer()
    {
        return createRequest(CMD_ESCORT_LIST_PLAYER);
    }

    public static PacketBuffer createEscortMove(int pointId, int target)
    {
        PacketBuffer p = createRequest(CMD_ESCORT_MOVE);
        p.writeInt(pointId);
        p.writeInt(target);
        return p;
    }

    public static PacketBuffer createArenaRefresh()
    {
        return createRequest(CMD_ARENA_REFRESH);
    }

    public static PacketBuffer createArenaExit()
    {
        return createRequest(CMD_ARENA_EXIT);
    }

    public static PacketBuffer createSkyArenaRefresh()
    {
        return createRequest(CMD_SKY_ARENA_REFRESH);
    }

    public static PacketBuffer createTeamBossRefresh()
    {
        return createRequest(CMD_TEAM_BOSS_REFRESH);
    }

    public static PacketBuffer createTeamBossFight(int bossId)
    {
        PacketBuffer p = createRequest(CMD_TEAM_BOSS_FIGHT);
        p.writeInt(bossId);
        return p;
    }

    public static PacketBuffer createTeamBossNotFight()
    {
        return createRequest(CMD_TEAM_BOSS_NOT_FIGHT);
    }

    public static PacketBuffer createTeamBossQuit()
    {
        return createRequest(CMD_TEAM_BOSS_QUIT);
    }

    public static PacketBuffer createTeamBossStart()
    {
        return createRequest(CMD_TEAM_BOSS_START);
    }

    public static PacketBuffer createCountryBossFight(int bossId)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_BOSS_FIGHT);
        p.writeInt(bossId);
        return p;
    }

    public static PacketBuffer createCountryBossNotFight()
    {
        return createRequest(CMD_COUNTRY_BOSS_NOT_FIGHT);
    }

    public static PacketBuffer createCountryBossQuit()
    {
        return createRequest(CMD_COUNTRY_BOSS_QUIT);
    }

    // ---- Achievements and photos (13100-13199) ----

    public static PacketBuffer createAchieveGetInfo()
    {
        return createRequest(CMD_ACHIEVE_INFO);
    }

    public static PacketBuffer createAchieveList(int typeId, int pageSize, int pageFlags, int pageNum)
    {
        PacketBuffer p = createRequest(CMD_ACHIEVE_LIST);
        p.writeInt(typeId);
        p.writeInt(pageSize);
        p.writeInt(pageFlags);
        p.writeInt(pageNum);
        return p;
    }

    public static PacketBuffer createAchieveGainReward(int achieveId, int typeId)
    {
        PacketBuffer p = createRequest(CMD_ACHIEVE_GAIN_REWARD);
        p.writeInt(achieveId);
        p.writeInt(typeId);
        return p;
    }

    public static PacketBuffer createAchieveTitleList()
    {
        return createRequest(CMD_ACHIEVE_TITLE_LIST);
    }

    public static PacketBuffer createAchieveTitleSelect(int achieveId)
    {
        PacketBuffer p = createRequest(CMD_ACHIEVE_TITLE_SELECT);
        p.writeInt(achieveId);
        return p;
    }

    public static PacketBuffer createPhotoUpload(byte sourceType, int size)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_UPLOAD);
        p.writeByte(sourceType);
        p.writeInt(size);
        return p;
    }

    public static PacketBuffer createPhotoDelete(int photoId)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_DELETE);
        p.writeInt(photoId);
        return p;
    }

    public static PacketBuffer createPhotoAlbums(int playerId)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_ALBUMS);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer createPhotoViewList(int playerId, boolean shareMode)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_VIEW_LIST);
        p.writeInt(playerId);
        p.writeBoolean(shareMode);
        return p;
    }

    public static PacketBuffer createPhotoView(int photoId)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_VIEW);
        p.writeInt(photoId);
        return p;
    }

    public static PacketBuffer createGetAlbumsList(int type, String key, int from, int count, byte sortType)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_ALBUMS_LIST);
        p.writeInt(type);
        p.writeString(key);
        p.writeInt(from);
        p.writeInt(count);
        p.writeByte(sortType);
        return p;
    }

    public static PacketBuffer createPhotoCommentList(int playerId, int from, int count)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_COMMENT_LIST);
        p.writeInt(playerId);
        p.writeInt(from);
        p.writeInt(count);
        return p;
    }

    public static PacketBuffer createPhotoUpDown(int playerId, byte vote)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_UP_DOWN);
        p.writeInt(playerId);
        p.writeByte(vote);
        return p;
    }

    public static PacketBuffer createPhotoContent(int playerId, String text)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_CONTENT);
        p.writeInt(playerId);
        p.writeString(text);
        return p;
    }

    public static PacketBuffer createPhotoLove(int playerId, boolean yes)
    {
        PacketBuffer p = createRequest(CMD_PHOTO_LOVE);
        p.writeInt(playerId);
        p.writeBoolean(yes);
        return p;
    }

    // ---- Country: government, members, storage, missions (15100-15199) ----

    public static PacketBuffer requestJoinCountry(int countryId)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_JOIN_REQUEST);
        p.writeInt(countryId);
        return p;
    }

    public static PacketBuffer setTaxRate(int countryId, short taxRate)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_TAX_RATE);
        p.writeInt(countryId);
        p.writeShort(taxRate);
        return p;
    }

    public static PacketBuffer setEntryTax(int countryId, int gold, int copper)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_ENTRY_TAX);
        p.writeInt(countryId);
        p.writeInt(gold);
        p.writeInt(copper);
        return p;
    }

    public static PacketBuffer renameCountry(String name)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_RENAME);
        p.writeString(name);
        return p;
    }

    public static PacketBuffer setRecruiting(int countryId, boolean recruiting)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_RECRUITING);
        p.writeInt(countryId);
        p.writeBoolean(recruiting);
        return p;
    }

    public static PacketBuffer activateCountry(int cityId)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_ACTIVATE);
        p.writeInt(cityId);
        return p;
    }

    public static PacketBuffer createCountry(String name)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_CREATE);
        p.writeString(name);
        return p;
    }

    public static PacketBuffer setNotice(String notice)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_NOTICE);
        p.writeString(notice);
        return p;
    }

    public static PacketBuffer countryMainMenu()
    {
        return createRequest(CMD_COUNTRY_MAIN_MENU);
    }

    public static PacketBuffer countryMissionInfo()
    {
        return createRequest(CMD_COUNTRY_MISSION_INFO);
    }

    public static PacketBuffer countryInfo(int countryId, byte flags)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_INFO);
        p.writeInt(countryId);
        p.writeByte(flags);
        return p;
    }

    public static PacketBuffer countryMissions()
    {
        return createRequest(CMD_COUNTRY_MISSIONS);
    }

    public static PacketBuffer upgradeBuilding(int kind)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_BUILDING_UPGRADE);
        p.writeInt(kind);
        return p;
    }

    public static PacketBuffer demolishBuilding(int kind)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_BUILDING_DEMOLISH);
        p.writeInt(kind);
        return p;
    }

    public static PacketBuffer useOrder(byte contribution)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_USE_ORDER);
        p.writeByte(contribution);
        return p;
    }

    public static PacketBuffer enterCountry(int countryId, int mode, int taxGold, int taxCopper)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_ENTER);
        p.writeInt(countryId);
        p.writeInt(mode);
        p.writeInt(taxGold);
        p.writeInt(taxCopper);
        return p;
    }

    public static PacketBuffer leaveCountry()
    {
        return createRequest(CMD_COUNTRY_LEAVE);
    }

    public static PacketBuffer memberList(int countryId, byte subMode, short index, int limit, byte mode)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_MEMBER_LIST);
        p.writeInt(countryId);
        p.writeByte(subMode);
        p.writeShort(index);
        p.writeInt(limit);
        p.writeByte(mode);
        return p;
    }

    public static PacketBuffer armyMemberList(short index, int limit)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_ARMY_MEMBER_LIST);
        p.writeShort(index);
        p.writeInt(limit);
        return p;
    }

    public static PacketBuffer handleJoinRequest(int playerId, boolean join)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_JOIN_ANSWER);
        p.writeInt(playerId);
        p.writeBoolean(join);
        return p;
    }

    public static PacketBuffer kickMember(int playerId)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_KICK_MEMBER);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer countryList(byte listMode, short index, int limit)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_LIST);
        p.writeByte(listMode);
        p.writeShort(index);
        p.writeInt(limit);
        return p;
    }

    public static PacketBuffer storageList(boolean extract)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_STORAGE_LIST);
        p.writeBoolean(extract);
        return p;
    }

    public static PacketBuffer storeItem(short slot, int count, int itemId, int gold)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_STORAGE_STORE);
        p.writeShort(slot);
        p.writeInt(count);
        p.writeInt(itemId);
        p.writeInt(gold);
        return p;
    }

    public static PacketBuffer exchangeStorageItem(boolean cond, long uid)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_STORAGE_EXCHANGE);
        p.writeBoolean(cond);
        p.writeLong(uid);
        return p;
    }

    public static PacketBuffer withdrawStorageItem(long uid)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_STORAGE_WITHDRAW);
        p.writeLong(uid);
        return p;
    }

    public static PacketBuffer appointOffice(int playerId, int office)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_APPOINT);
        p.writeInt(playerId);
        p.writeInt(office);
        return p;
    }

    public static PacketBuffer abdicate(int playerId)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_ABDICATE);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer countryMissionList(int cityId)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_MISSION_LIST);
        p.writeInt(cityId);
        return p;
    }

    public static PacketBuffer publicMissions()
    {
        return createRequest(CMD_COUNTRY_PUBLIC_MISSIONS);
    }

    // the Vector of Integer ids as u16 count + count x i32
    public static PacketBuffer publishMissions(int missionId, Vector targetIds)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_PUBLISH_MISSIONS);
        p.writeInt(missionId);
        writeIntegers(p, targetIds);
        return p;
    }

    public static PacketBuffer missionBoard(int page, int category, int pageSize, boolean reload)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_MISSION_BOARD);
        p.writeInt(page);
        p.writeInt(category);
        p.writeInt(pageSize);
        p.writeBoolean(reload);
        return p;
    }

    // the Vector of Integer ids as u16 count + count x i32
    public static PacketBuffer entrustMission(int missionId, Vector memberIds)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_ENTRUST_MISSION);
        p.writeInt(missionId);
        writeIntegers(p, memberIds);
        return p;
    }

    public static PacketBuffer donate(int type, int amount)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_DONATE);
        p.writeInt(type);
        p.writeInt(amount);
        return p;
    }

    public static PacketBuffer exchangeResource(byte type, int amount)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_EXCHANGE_RESOURCE);
        p.writeByte(type);
        p.writeInt(amount);
        return p;
    }

    public static PacketBuffer resourceData()
    {
        return createRequest(CMD_COUNTRY_RESOURCE_DATA);
    }

    public static PacketBuffer kingCommand(byte count)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_KING_COMMAND);
        p.writeByte(count);
        return p;
    }

    public static PacketBuffer myCountryInfo()
    {
        return createRequest(CMD_COUNTRY_MY_INFO);
    }

    // ---- Country: soldiers, buildings, leagues, wars (15200-15299) ----

    public static PacketBuffer soldierList(byte listType, byte listSubType, int index, int limit)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_SOLDIER_LIST);
        p.writeByte(listType);
        p.writeByte(listSubType);
        p.writeInt(index);
        p.writeInt(limit);
        return p;
    }

    public static PacketBuffer answerSoldierRequest(int playerId, boolean accept, byte listType)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_SOLDIER_ANSWER);
        p.writeInt(playerId);
        p.writeBoolean(accept);
        p.writeByte(listType);
        return p;
    }

    public static PacketBuffer kickSoldier(int playerId)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_SOLDIER_KICK);
        p.writeInt(playerId);
        return p;
    }

    public static PacketBuffer applySoldier()
    {
        return createRequest(CMD_COUNTRY_SOLDIER_APPLY);
    }

    public static PacketBuffer buildList()
    {
        return createRequest(CMD_COUNTRY_BUILD_LIST);
    }

    public static PacketBuffer upgradeCountryBuild(int buildId)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_BUILD_UPGRADE);
        p.writeInt(buildId);
        return p;
    }

    public static PacketBuffer requestReinforcement(int countryId)
    {
        PacketBuffer p = createRequest(CMD_LEAGUE_REINFORCEMENT);
        p.writeInt(countryId);
        return p;
    }

    public static PacketBuffer transferLeagueLeader(int countryId)
    {
        PacketBuffer p = createRequest(CMD_LEAGUE_TRANSFER_LEADER);
        p.writeInt(countryId);
        return p;
    }

    public static PacketBuffer expelFromLeague(int countryId)
    {
        PacketBuffer p = createRequest(CMD_LEAGUE_EXPEL);
        p.writeInt(countryId);
        return p;
    }

    public static PacketBuffer answerLeagueRequest(int countryId, boolean accept)
    {
        PacketBuffer p = createRequest(CMD_LEAGUE_ANSWER);
        p.writeInt(countryId);
        p.writeBoolean(accept);
        return p;
    }

    public static PacketBuffer joinLeague(int leagueId)
    {
        PacketBuffer p = createRequest(CMD_LEAGUE_JOIN);
        p.writeInt(leagueId);
        return p;
    }

    public static PacketBuffer leaveLeague()
    {
        return createRequest(CMD_LEAGUE_LEAVE);
    }

    public static PacketBuffer createLeague(String title)
    {
        PacketBuffer p = createRequest(CMD_LEAGUE_CREATE);
        p.writeString(title);
        return p;
    }

    public static PacketBuffer myLeague()
    {
        return createRequest(CMD_LEAGUE_MINE);
    }

    public static PacketBuffer leagueList(int index, int limit)
    {
        PacketBuffer p = createRequest(CMD_LEAGUE_LIST);
        p.writeInt(index);
        p.writeInt(limit);
        return p;
    }

    public static PacketBuffer warList(int type, int index, int limit)
    {
        PacketBuffer p = createRequest(CMD_WAR_LIST);
        p.writeInt(type);
        p.writeInt(index);
        p.writeInt(limit);
        return p;
    }

    public static PacketBuffer warTopCountryPlayers(int size, int page)
    {
        PacketBuffer p = createRequest(CMD_WAR_TOP_COUNTRY_PLAYERS);
        p.writeInt(size);
        p.writeInt(page);
        return p;
    }

    public static PacketBuffer warTopCountries(int param1, int param2)
    {
        PacketBuffer p = createRequest(CMD_WAR_TOP_COUNTRIES);
        p.writeInt(param1);
        p.writeInt(param2);
        return p;
    }

    public static PacketBuffer warTopPlayers(int index, int limit)
    {
        PacketBuffer p = createRequest(CMD_WAR_TOP_PLAYERS);
        p.writeInt(index);
        p.writeInt(limit);
        return p;
    }

    public static PacketBuffer warDeclareList(byte listMode, short type, int index)
    {
        PacketBuffer p = createRequest(CMD_WAR_DECLARE_LIST);
        p.writeByte(listMode);
        p.writeShort(type);
        p.writeInt(index);
        return p;
    }

    public static PacketBuffer warDeclareListEx(byte listMode, short type, int index)
    {
        PacketBuffer p = createRequest(CMD_WAR_DECLARE_LIST_EX);
        p.writeByte(listMode);
        p.writeShort(type);
        p.writeInt(index);
        return p;
    }

    public static PacketBuffer declareWar(int countryId, int money, int gold, boolean exercise)
    {
        PacketBuffer p = createRequest(CMD_WAR_DECLARE);
        p.writeInt(countryId);
        p.writeInt(money);
        p.writeInt(gold);
        p.writeBoolean(exercise);
        return p;
    }

    public static PacketBuffer commandDeclareWar(int countryId, int gold, int money, boolean exercise)
    {
        PacketBuffer p = createRequest(CMD_WAR_COMMAND_DECLARE);
        p.writeInt(countryId);
        p.writeInt(gold);
        p.writeInt(money);
        p.writeBoolean(exercise);
        return p;
    }

    public static PacketBuffer warDeclareInfo()
    {
        return createRequest(CMD_WAR_DECLARE_INFO);
    }

    public static PacketBuffer answerWarFunding(int decision)
    {
        PacketBuffer p = createRequest(CMD_WAR_FUNDING_ANSWER);
        p.writeInt(decision);
        return p;
    }

    public static PacketBuffer punishInfo()
    {
        return createRequest(CMD_PUNISH_INFO);
    }

    public static PacketBuffer punish(int countryId, byte kind, byte punishmentId)
    {
        PacketBuffer p = createRequest(CMD_PUNISH);
        p.writeInt(countryId);
        p.writeByte(kind);
        p.writeByte(punishmentId);
        return p;
    }

    // ---- Country war battlefield (15600-15699) ----

    public static PacketBuffer createCountryWarEnter(boolean flag)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_WAR_ENTER);
        p.writeBoolean(flag);
        return p;
    }

    public static PacketBuffer createCountryWarUpdate()
    {
        return createRequest(CMD_COUNTRY_WAR_UPDATE);
    }

    public static PacketBuffer createCountryWarArmyList(int sideFilter, int buildFilter, int index)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_WAR_ARMY_LIST);
        p.writeInt(sideFilter);
        p.writeInt(buildFilter);
        p.writeInt(index);
        return p;
    }

    public static PacketBuffer createCountryWarOperArmy(int target, int value)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_WAR_OPER_ARMY);
        p.writeInt(target);
        p.writeInt(value);
        return p;
    }

    public static PacketBuffer createCountryWarCommandList()
    {
        return createRequest(CMD_COUNTRY_WAR_COMMAND_LIST);
    }

    public static PacketBuffer createCountryWarUseCommand(short generalId)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_WAR_USE_COMMAND);
        p.writeShort(generalId);
        return p;
    }

    public static PacketBuffer createWarBattleList()
    {
        return createRequest(CMD_COUNTRY_WAR_BATTLE_LIST);
    }

    public static PacketBuffer createWarTextInfo(int index)
    {
        PacketBuffer p = createRequest(CMD_COUNTRY_WAR_TEXT_INFO);
        p.writeInt(index);
        return p;
    }

    // ---- Payment (16100-16199) ----

    public static PacketBuffer createPayTypesRequest()
    {
        return createRequest(CMD_PAY_TYPES);
    }

    public static PacketBuffer createPayInfoRequest(String processId)
    {
        PacketBuffer p = createRequest(CMD_PAY_INFO);
        p.writeString(processId);
        return p;
    }

    public static PacketBuffer createPayUrlRequest(String input1, String input2, String defineId, String type, String openType)
    {
        PacketBuffer p = createRequest(CMD_PAY_URL);
        p.writeString(input1);
        p.writeString(input2);
        p.writeString(defineId);
        p.writeString(type);
        p.writeString(openType);
        return p;
    }

    public static PacketBuffer createZhiFuBaoRequest(int index)
    {
        PacketBuffer p = createRequest(CMD_PAY_ZHIFUBAO);
        p.writeInt(index);
        return p;
    }

    // ---- Requests whose command id the caller passes ----

    // a request with no body under the id the caller gives
    public static PacketBuffer createCommand(int cmd)
    {
        return createRequest(cmd);
    }

    // the caller gives the command id (64 = enter the world, 15360 = map data); body: bool
    // returning
    public static PacketBuffer createRequest(int cmd, boolean returning)
    {
        PacketBuffer p = createRequest(cmd);
        p.writeBoolean(returning);
        return p;
    }
}
