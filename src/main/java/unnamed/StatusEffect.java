/*
 * Holds one combat effect owned by a Battle: a type, a duration or charge count, a status code, a
 * turn counter and a power value. Types 2, 3 and 90 are instant and keep the given duration, while
 * every other type takes default_duration. applyEffect spends one turn per call and, for types 2
 * and 3, applies the status and then the battle's stun handling; applyStatChange subtracts the
 * duration from the player's stat of that type for non-instant effects.
 */
package unnamed;

import java.util.Vector;

public final class StatusEffect
{
    private short type;
    private int duration;
    private byte status;
    private byte turns;
    private short power;

	public StatusEffect(Battle battle, short type, int duration, byte status, byte turns, short power, int default_duration){
		this.owner = battle;
        this.type = type;
        this.duration = duration;
        this.status = status;
        this.turns = turns;
        this.power = power;

        // Non-instant effects take the default duration instead
        if(!this.isInstant())
        {
            this.duration = default_duration;
        }
	}
    private Battle owner;

    public final int getTurns()
    {
        return turns;
    }
    
    public final void resetTurns(){
    	turns = 0;
    }

    public final byte getStatus()
    {
        return status;
    }

    public final boolean isDebuffStatus()
    {
        return status == 27 || status == 28 || status == 29;
    }

    public final boolean isConfused()
    {
        return status == 30;
    }

    public final void clearStatus()
    {
        status = 0;
    }

    public final boolean isPassive()
    {
        return type == 90;
    }

    /**
     * Only type 250 holds charges: each call spends one from duration and returns true until it
     * reaches 0.
     */
    public final boolean consumeCharge()
    {
        if(type != 250)
            return false;
        if(duration <= 0)
            return false;
        duration--;
        return true;
    }

    public final int getCharges()
    {
        return duration;
    }

    public final boolean matchesStatus(byte param)
    {
        // Params 25 and 26 match by the status group from ItemUtil.getStatusType, and status 0
        // never matches them; any other param must equal the status exactly.
        if(param != 25 && param != 26)
        {
            if(status == param)
                return true;
        }
        else
        {
            if(status == 0)
                return false;
            if(ItemUtil.getStatusType(status) == param)
                return true;
        }
        return false;
    }

	public final void applyEffect(Player3 player, Vector result){
		// The turn is spent before the null check, so a call with a null player still uses up a
		// turn.
		if(this.turns <= 0){
			return;
		}
		this.turns -= 1;
		if(player == null){
			return;
		}
		switch(this.type)
        {
        case 2:
            ItemUtil.applyStatus(player, this.type, this.duration, this.power, result);
            this.owner.applyStun(player, result);
        	break;
        case 3:
            ItemUtil.applyStatus(player, this.type, this.duration, this.power, result);
	        this.owner.applyStun(player, result);
        	break;
        }
	}
	
	public final void applyStatChange(Player3 player) {
		if(player == null){
			return;
		}
		
		if(!this.isInstant()){
			// The duration is subtracted, so it acts as the size of the stat change rather than a
			// time.
			player.addStat(this.type, -this.duration);
		}
	}
	
	private boolean isInstant() {
		switch(this.type){
            case 2:
            case 3:
            case 90:
                return true;
            default:
            	return false;
		}
	}

	public final String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(ItemUtil.getStatusName(status));
        sb.append("(" + turns + ")");
        sb.append(" [" + type + "," + duration + "]");
        return sb.toString();
    }
}
