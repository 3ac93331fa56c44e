/*
 * Builds and runs layered character sprites. A sprite is either read from cached, packed or
 * resource data or cloned from a matching sprite already held by the battle, the scene or the
 * NPCs. Its data is a list of image fragments, layers that place those fragments, and animations
 * that step through the layers frame by frame. The factory methods turn packed appearance integers
 * into a sprite id and create the sprite through createSpriteInternal; applyIconChange then swaps
 * each fragment for the one the encoded parts, colours and weapons select, loading or releasing
 * images. applyAnimation fixes width and height the first time they become nonzero,
 * updateAnimation advances the current animation once per call, and draw paints it with any cloak,
 * pet and effect; behaviour switches live as bits of one flags field.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instances come only from the static factories and copySprite, since the constructor is private;
 * each starts visible and animating.
 */
public final class GameSprite
{

	/**
	 * Width in the high part and height in the low part of one int, written only by initSize
	 * through Logger.pack and read through Logger.highPart and lowPart; zero in either part means
	 * not yet known.
	 */
	private int packedSize;
	
	/**
	 * Sprite id: -1 until the constructor sets it, 0 for image-only sprites, and the value
	 * compared when a prototype to clone is searched.
	 */
	private int nameId = -1;

	/**
	 * Fragments in stream order; layers refer to them by index, and applyIconChange replaces
	 * entries in place, so every copy gets its own array.
	 */
	SpriteFragment[] fragments = null;

	/**
	 * Shared by reference with every copy made by copySprite.
	 */
	SpriteLayer[] layers = null;

	/**
	 * Animations in stream order; setAnimationId takes the first whose id matches.
	 */
	private Animation[] animations = null;

	/**
	 * Updated together with this sprite on each tick and drawn at its own offsets when it has a
	 * current animation.
	 */
	GameSprite cloakSprite;

	/**
	 * Drawn together with this sprite but never updated by it.
	 */
	public GameSprite petSprite;

	/**
	 * Whole image that draw uses when no animation is current; also the size source when an
	 * animation lookup fails.
	 */
	private Image image;

	private Animation currentAnimation;

	/**
	 * Icon integers of the last createSpriteByIcon2 call, replayed by createLastIconSprite; all
	 * zero before the first call.
	 */
	private static int lastIconParam1;
	private static int lastIconParam2;
	private static int lastIconParam3;

	/**
	 * Bit set: 1 carries the useCache choice, 2 stops animating when a counted loop ends, 4
	 * animating, 8 visible, 16 mirrored, 32 carries the loadImages choice, 64 hidden, 128 loaded,
	 * 256 double-sided, 512 and 1024 the two effects.
	 */
	private int flags;

	/**
	 * Added to the draw position of this sprite; for a cloak or pet they are the whole position
	 * handed to its animation.
	 */
	public short offsetX;
	public short offsetY;

	private static final int SPRITE_FLAG_ANIMATING = 4;

	private static final int SPRITE_FLAG_EFFECT_A = 512;

	private static final int SPRITE_FLAG_EFFECT_B = 1024;

	private static final int SPRITE_FLAG_HIDDEN = 64;

	/**
	 * Set by setFlag20 from the loadImages argument and read back to decide whether readFragments
	 * loads fragment images.
	 */
	private static final int SPRITE_FLAG_CENTERED = 32;

	private static final int SPRITE_FLAG_DOUBLE_SIDED = 256;

	private static final int SPRITE_FLAG_LOADED = 128;

	/**
	 * Set by setFlag1 from the useCache argument and read back as the useCache choice for
	 * readFragments.
	 */
	private static final int SPRITE_FLAG_LOOPING = 1;

	private static final int SPRITE_FLAG_MIRRORED = 16;

	/**
	 * Values of the weapon part type at bits 6 to 11 of the third icon integer that switch the
	 * types of part groups 2 and 3 in applyIconChange.
	 */
	private static final int SPEICAL_SWORD_2 = 23;

	private static final int SPEICAL_SWORD_4 = 24;

	private static final int SPEICAl_WEAPON_ID = 26;


	public final Animation getCurrentAnimation()
	{
		return this.currentAnimation;
	}

	
	/**
	 * Returns -1 when no animation is current.
	 */
	public final int getAnimationId()
	{
		return this.currentAnimation != null
				? this.currentAnimation.id
				: -1;
	}


	/**
	 * Makes the animation current and derives the size from it. Returns false only for null; in
	 * that case the whole image, if any, supplies the size and the current animation stays as it
	 * was. Applying the animation that is already current returns true without restarting it.
	 */
	private boolean applyAnimation(Animation animation)
	{
		if (animation == null)
		{
			if (this.image != null)
			{
				this.initSize(this.image.getWidth(), this.image.getHeight());
			}

			return false;
		}

		if (this.currentAnimation == animation)
		{
			return true;
		}

		this.currentAnimation = animation;

		int w;

		// Width is the widest horizontal span of any frame's layer, from each fragment's x minus
		// to plus half its width after flip and rotation; the span always includes x = 0 because
		// min and max start there. Example: parts at x -10 width 20 and x 15 width 10 give min
		// -20, max 20, width 40.
		if (animation.owner != null && animation.frameLayers != null && animation.owner.layers != null)
		{
			int maxHitWidth = 0;
			for (int frameIndex = 0; frameIndex < animation.frameLayers.length; frameIndex++)
			{
				// Frame entries are indices into the owner's layers, so an index outside that
				// array throws here.
				SpriteLayer layer = animation.owner.layers[animation.frameLayers[frameIndex]];
				SpriteFragment[] layerFragments = animation.owner.fragments;

				int layerWidth;

				// A layer without fragment indices counts as zero width.
				if (layer.fragmentIndices == null || layerFragments == null)
				{
					layerWidth = 0;
				} else
				{
					int minX = 0;
					int maxX = 0;
					for (int part = 0; part < layer.fragmentIndices.length; part++)
					{
						SpriteFragment fragment = layerFragments[layer.fragmentIndices[part]];

						// Null fragment slots add nothing to the span.
						if (fragment != null)
						{
							int half = fragment.getWidthAt(layer.flips[part], layer.rotations[part]) / 2;
							minX = Math.min(layer.xs[part] - half, minX);
							maxX = Math.max(layer.xs[part] + half, maxX);
						}
					}
					layerWidth = Math.abs(minX - maxX);
				}

				if (layerWidth > maxHitWidth)
				{
					maxHitWidth = layerWidth;
				}
			}

			w = maxHitWidth;
		} else
		{
			w = 0;
		}

		int h;

		// Height is measured the same way as width, on the y offsets and the heights after flip
		// and rotation.
		if (animation.owner != null && animation.owner.layers != null && animation.frameLayers != null)
		{
			int maxHitHeight = 0;
			for (int frameIndex = 0; frameIndex < animation.frameLayers.length; frameIndex++)
			{
				SpriteLayer layer = animation.owner.layers[animation.frameLayers[frameIndex]];
				SpriteFragment[] layerFragments = animation.owner.fragments;

				int layerHeight;

				if (layer.fragmentIndices == null || layerFragments == null)
				{
					layerHeight = 0;
				} else
				{
					int minY = 0;
					int maxY = 0;
					for (int part = 0; part < layer.fragmentIndices.length; part++)
					{
						SpriteFragment fragment = layerFragments[layer.fragmentIndices[part]];

						if (fragment != null)
						{
							int half = fragment.getHeightAt(layer.flips[part], layer.rotations[part]) / 2;
							minY = Math.min(minY, layer.ys[part] - half);
							maxY = Math.max(maxY, layer.ys[part] + half);
						}
					}

					// Example: parts at y -50 height 40 and y 10 height 20 give min -70, max 20,
					// height 90.
					layerHeight = Math.abs(minY - maxY);

					// a single layer counts with at most 100 pixels of height
					if (layerHeight > 100)
					{
						layerHeight = 100;
					}
				}

				if (layerHeight > maxHitHeight)
				{
					maxHitHeight = layerHeight;
				}
			}

			h = maxHitHeight;
		} else
		{
			h = 0;
		}

		// Because initSize keeps any nonzero part, the first animation that yields a nonzero size
		// fixes it; later animations only fill a part that is still zero.
		initSize(w, h);

		// Every newly applied animation loops forever from its first frame until setLoopCount sets
		// a count.
		this.currentAnimation.loopCount = -1;
		this.currentAnimation.reset();

		return true;
	}

	
	// only fills in a width or height that is still zero
	private final void initSize(int width, int height)
	{
		// Example: packed width 0 and height 50 with arguments 30 and 80 give width 30, height 50.
		int w = Logger.highPart(packedSize);
		if (w == 0)
		{
			w = width;
		}

		int h = Logger.lowPart(packedSize);
		if (h == 0)
		{
			h = height;

			// Sprite 1338 takes height 40 in place of the measured one, but only while the height
			// is still being filled.
			if (nameId == 1338)
			{
				h = 40;
			}
		}

		packedSize = Logger.pack(w, h);
	}


	/**
	 * Called after loading and after copying so a sprite starts on its first animation; a null or
	 * empty list leaves no animation current.
	 */
	private void applyFirstAnimation()
	{
		if(animations == null)
		{
			return;
		}

		if(animations.length > 0)
		{
			applyAnimation(animations[0]);
		}
	}

	
	/**
	 * Linear search by id; when nothing matches, null reaches applyAnimation, which returns false
	 * and leaves the current animation in place.
	 */
	public final boolean setAnimationId(int animationID)
	{
		
		Animation animation = null;

		if (animations != null)
		{
			for (int i = 0; i < animations.length; i++)
			{
				if (animations[i] != null && ((animations[i]).id == animationID))
				{
					animation = animations[i];
					break;
				}
			}
		}


		return applyAnimation(animation);
	}

	
	/**
	 * The count is set after switching because applyAnimation resets the count to -1.
	 */
	public final void setAnimationAndFrame(int animID, int loopCount)
	{
		this.setAnimationId(animID);
		this.setLoopCount(loopCount);
	}
	
	
	/**
	 * Stored as a byte, so values outside -128..127 wrap (300 becomes 44); the animation restarts
	 * through reset. Ignored when no animation is current.
	 */
	public final void setLoopCount(int i)
	{
		if (currentAnimation != null)
		{
			currentAnimation.loopCount = (byte) i;
			currentAnimation.reset();
		}
	}


	public final int getLoopCount()
	{
		return this.currentAnimation != null
				? this.currentAnimation.loopCount
				: -1;
	}


	public final int getWidth()
	{
		return Logger.highPart(packedSize);
	}

	
	public final int getHeight()
	{
		return Logger.lowPart(packedSize);
	}

	
	public final int getNameId()
	{
		return this.nameId;
	}

	/**
	 * Every sprite starts visible and animating; all other bits start clear.
	 */
	private GameSprite(int spriteId)
	{
		this.nameId = spriteId;
		setVisible(true);
		setAnimating(true);
	}


	/**
	 * An image-only sprite with no fragments or animations, so draw paints the image; width and
	 * height stay zero until a failed setAnimationId takes them from the image.
	 */
	public static GameSprite createFromImage(Image image)
	{
		GameSprite sprite = new GameSprite(0);
		sprite.setLoaded(true);
		sprite.image = image;
		return sprite;
	}


	/**
	 * The three public creators differ only in the battle choice; all load fragment images and
	 * skip the sprite cache.
	 */
	public static GameSprite createSprite(int nameID)
	{
		return createSpriteInternal(nameID, true, false, false);
	}


	public static GameSprite createBattleSprite(int nameID)
	{
		return createSpriteInternal(nameID, true, false, true);
	}


	public static GameSprite createSprite(int nameID, boolean inBattle)
	{
		return createSpriteInternal(nameID, true, false, inBattle);
	}


	/**
	 * Like createSprite, but fragment images and whole sprites may come from SpriteCache.
	 */
	public static GameSprite createCachedSprite(int nameID, boolean inBattle)
	{
		return createSpriteInternal(nameID, true, true, inBattle);
	}


	/**
	 * Returns null for a nonpositive id or on any exception. It first tries to clone a matching
	 * sprite already in use: battle units then NPCs in battle, otherwise the player and scene
	 * entities then NPCs. Failing that, it reads a new sprite from the sprite cache when useCache
	 * is set, then from packed resource data, then from the resource file.
	 */
	private static final GameSprite createSpriteInternal(int nameID, boolean loadImages, boolean useCache, boolean inBattle)
	{
		try
		{
			if(nameID <= 0)
			{
				Logger.debug((Object)(new StringBuffer().append("GameSprite.createSprite() wrong nameID, nameID = ").append(nameID).toString()));
				return null;
			}
			GameSprite result = null;
			
			if(inBattle)
			{
				GameSprite fromBattle = cloneBattleSprite(nameID);
				if(fromBattle != null)
				{
					result = fromBattle;
				} else 
				{
					GameSprite fromNpc = cloneNpcSprite(nameID);
					if(fromNpc != null)
					{
						result = fromNpc;
					}
				}
			} else
			{
				GameSprite spriteFromTable = findSpriteInHashtable(nameID);
				if(spriteFromTable != null)
				{
					result = spriteFromTable;
				} else
				{
					GameSprite fromNpc = cloneNpcSprite(nameID);
					if(fromNpc != null)
					{
						result = fromNpc;
					}
				}
			}

			// A cloned sprite is returned without reading any data; only its two choice bits are
			// set here.
			if(result != null)
			{
				result.setFlag20(loadImages);
				result.setFlag1(useCache);

				return result;
			}

			GameSprite newSprite = new GameSprite(nameID);

			// The choice bits must be set before reading, because readFragments receives them
			// through the flags.
			newSprite.setFlag20(loadImages);
			newSprite.setFlag1(useCache);

			
			DataInputStream input = null;
			SpriteCache cacheEntry;

			// Cache kind 2 holds one whole image instead of sprite data. Other kinds are read as a
			// sprite stream, and kind 0 logs an error first.
			if(useCache && ((cacheEntry = SpriteCache.getSprite(nameID)) != null))
			{
				byte[] packedData = cacheEntry.image;

				if(cacheEntry.kind == 2)
				{
					newSprite.setLoaded(true);

					newSprite.image = TextFormat.createImage(packedData, null);

					return newSprite;
				}

				if(cacheEntry.kind == 0)
				{
					Logger.error((Object) "createSprite() spr type = fr???????????????????????");
				}
				
				input = new DataInputStream(new ByteArrayInputStream(packedData));
			}
			

			byte[] resourceData;

			if(input == null && (resourceData = ResourceHandler.getAniSprData(nameID)) != null)
			{
				input = new DataInputStream(new ByteArrayInputStream(resourceData));
			}

			if(input == null)
			{
				// Last source; for example, id 505 reads /ani/sprite_505.spr.
				InputStream resource = TextFormat.openStream(new StringBuffer().append("/ani/sprite_").append(nameID).append(".spr").toString());
				input = new DataInputStream(resource);
			}

			boolean loadFragmentImages = (newSprite.flags & SPRITE_FLAG_CENTERED) != 0;

			try
			{
				// The stream holds fragments, then layers, then animations. readFragments returns
				// one byte per fragment that readLayers needs, so the calls cannot be reordered.
				newSprite.readLayers(input, newSprite.readFragments(input, inBattle, loadFragmentImages, (newSprite.flags & SPRITE_FLAG_LOOPING) != 0));
				newSprite.readAnimations(input);
			} finally
			{
				// Closed even when reading fails; the exception still reaches the outer catch and
				// the method returns null.
				input.close();
			}

			// Sets the current animation and the size.
			newSprite.applyFirstAnimation();

			return newSprite;
		} catch(Exception ex)
		{
			ex.printStackTrace();
			Logger.error((Object) (new StringBuffer().append("createSprite()    nameID=").append(nameID).append("  ex:").append(ex).toString()));
			return null;
		}
	}


	/**
	 * Picks sprite 1213 for gender bit 0 and 1214 otherwise. When Entity.headSprite already has
	 * that id, that shared sprite is dressed itself, not a copy.
	 */
	public static GameSprite createHeadSprite(int iconParam)
	{
		int gender = iconParam & 1;
		int spriteID = gender == 0 ? 1213 : 1214;

		GameSprite sprite = Entity.headSprite;

		if (sprite == null || sprite.nameId != spriteID)
		{
			Logger.debug((Object) new StringBuffer().append("GameSprite.createHeadSprite: spriteID = ").append(spriteID).toString());
			sprite = createSprite(spriteID);
		}

		if (sprite == null)
		{
			return sprite;
		}

		sprite.applyIconChange(iconParam, 0, 0, gender, 0, 0, 0, 0, false, false);
		return sprite;
	}


	/**
	 * Same selection as createHeadSprite, but always builds a new sprite.
	 */
	public static GameSprite createNewHeadSprite(int iconParam)
	{
		int gender = iconParam & 1;
		int spriteID = gender == 0 ? 1213 : 1214;

		GameSprite sprite = createSprite(spriteID);

		if (sprite == null)
		{
			return sprite;
		}

		sprite.applyIconChange(iconParam, 0, 0, gender, 0, 0, 0, 0, false, false);
		return sprite;
	}


	/**
	 * The low six bits of petParam give the style and bits 6 and 7 the colour. Style 5 gives
	 * sprite 504 outside battle and 604 in battle. When the save data extra flag is set, fixed ids
	 * 3 or 13 are used instead, loaded with their images and not dressed.
	 */
	public static GameSprite createPetSprite(int petParam, boolean inBattle)
	{
		int petStyle = petParam & 0x3f;
		int petColor = petParam >> 6 & 3;

		// Style 0 would give an id one below the range base, so it is refused.
		if (petStyle <= 0)
		{
			Logger.error((Object) new StringBuffer().append("createPet() petStyle <= 0, value = ").append(petStyle).toString());
			return null;
		}

		boolean simplified = false;
		int spriteID;

		if (SaveData.hasExtraFlag(268435456))
		{
			if (inBattle)
			{
				spriteID = 13;
			} else
			{
				spriteID = 3;
			}
			simplified = true;
		} else if (inBattle)
		{
			spriteID = petStyle + 600 - 1;
		} else
		{
			spriteID = petStyle + 500 - 1;
		}

		// Normal pets are created without fragment images; applyIconChange loads the ones it
		// keeps.
		GameSprite sprite = createSpriteInternal(spriteID, simplified, false, inBattle);

		if (sprite == null)
		{
			return sprite;
		}

		if (!simplified)
		{
			sprite.applyIconChange(petParam, 0, 0, 0, 0, 0, petColor, petStyle, false, inBattle);
		}

		return sprite;
	}
	
	
	/**
	 * Rebuilds the appearance of the last createSpriteByIcon2 call, outside battle, and shows
	 * animation 2.
	 */
	public static final GameSprite createLastIconSprite()
	{
		GameSprite spr = createSpriteByIcon2(lastIconParam1, lastIconParam2, lastIconParam3, false);

		if(spr != null)
		{
			spr.setAnimationId(2);
		}

		return spr;
	}


	/**
	 * Builds sprite 790 and dresses it twice, male first and then female, with 790 as the back
	 * type so applyIconChange takes its couple path. Only the male passes his mount bits.
	 * Afterwards bit 524288 is cleared on the male entity and set on the female.
	 */
	public static final GameSprite createCoupleSprite(Entity male, Entity female)
	{
		if (male == null || female == null) {
			
			return null;
		}
		
		
		GameSprite coupleSprite = createSpriteInternal(790, false, false, false);

		if (coupleSprite == null)
		{
			return null;
		}
		
		int maleMountType = male.getIcon3() >> 22 & 15;

		coupleSprite.applyIconChange(male.getIcon1(), male.getIcon2(), male.getIcon3(), male.getGender(), 0, 0, 790, maleMountType, false, false);
		coupleSprite.applyIconChange(female.getIcon1(), female.getIcon2(), female.getIcon3(), female.getGender(), 0, 0, 790, 0, false, false);
		
		male.setFlag(false, 524288);
		female.setFlag(true, 524288);
		return coupleSprite;
	}


	/**
	 * Builds an appearance from three packed integers. The first holds gender at bit 0 and the
	 * body parts. The second holds the weapons at bits 6-13 and 16-23. The third holds the back at
	 * bits 0-3 and the mount at bits 22-25, with extension bits 28, 29 and 31. The integers are
	 * recorded for createLastIconSprite before anything else.
	 */
	public static final GameSprite createSpriteByIcon2(int iconParam1, int iconParam2, int iconParam3, boolean inBattle)
	{
		lastIconParam1 = iconParam1;
		lastIconParam2 = iconParam2;
		lastIconParam3 = iconParam3;

		// Simplified mode uses fixed sprites 1 or 2 (11 or 12 in battle); weapon values above 192
		// are lowered by 96 before dressing.
		if (SaveData.hasExtraFlag(268435456))
		{
			int gender = iconParam1 & 1;
			int spriteID;

			if(gender == 0)
			{
				spriteID = 1;

				if(inBattle)
				{
					spriteID = 11;
				}

			} else
			{
				spriteID = 2;

				if(inBattle)
				{
					spriteID = 12;
				}
			}

			GameSprite spr = createSpriteInternal(spriteID, false, false, inBattle);

			if (spr == null)
			{
				return spr;
			}

			int leftWeapon = iconParam2 >> 6 & 255;
			int rightWeapon = iconParam2 >> 16 & 255;

			if(leftWeapon > 192)
			{
				leftWeapon -= 96;
			}

			if(rightWeapon > 192)
			{
				rightWeapon -= 96;
			}

			spr.applyIconChange(iconParam1, iconParam2, iconParam3, gender, leftWeapon, rightWeapon, 0, 0, false, inBattle);
			return spr;
		}

		int gender = iconParam1 & 1;
		int leftWeapon = iconParam2 >> 6 & 255;
		int rightWeapon = iconParam2 >> 16 & 255;
		int backType = iconParam3 & 15;
		int backExtension = iconParam3 >> 28 & 1;
		// An extension bit adds to the type at the position just above the width Logger.bitWidth
		// reports for 15.
		if (backExtension > 0)
		{
			backType += backExtension << Logger.bitWidth(15);

			Logger.debug((Object) new StringBuffer().append("createSpriteByIcon() 拓展背部：").append(backExtension).append(",").append(backType).toString());
		}

		int mountType = iconParam3 >> 22 & 15;
		int mountExtension = iconParam3 >> 29 & 1;
		if (mountExtension > 0)
		{
			mountType += mountExtension << Logger.bitWidth(15);

			Logger.debug((Object) new StringBuffer().append("createSpriteByIcon() 拓展坐骑：").append(mountExtension).append(",").append(mountType).toString());
		}

		// Bit 31 adds one position higher than bit 29 does.
		int mountExtension2 = iconParam3 >> 31 & 1;
		if (mountExtension2 > 0)
		{
			mountType += mountExtension2 << (Logger.bitWidth(15) + 1);

			Logger.debug((Object) new StringBuffer().append("createSpriteByIcon() 拓展坐骑2：").append(mountExtension2).append(",").append(mountType).toString());
		}

		// Dual means both hands hold a weapon.
		boolean hasDualWeapon = leftWeapon > 0 && rightWeapon > 0;
		int nameIDBase;

		// A mount only counts outside battle; in battle the plain weapon sprites are used even
		// when a mount is set.
		if (mountType > 0 && !inBattle)
		{
			// Mount 11 ignores weapons: 711 for gender 0, 911 otherwise.
			if (mountType == 11)
			{
				if (gender == 0)
				{
					nameIDBase = mountType + 700;
				} else
				{
					nameIDBase = mountType + 900;
				}
			} else
			{
				int leftIndex = 0;

				// A weapon value maps to index 13 + (value - 1) / 16, so values 1-16 give 13 and
				// 33-48 give 15; index 25 becomes 34. The right hand's index wins when it is set.
				if (leftWeapon > 0 && (leftIndex = 13 + ((leftWeapon - 1) >> 4)) == 25)
				{
					leftIndex = 34;
				}

				int rightIndex = 0;

				if (rightWeapon > 0 && (rightIndex = 13 + ((rightWeapon - 1) >> 4)) == 25)
				{
					rightIndex = 34;
				}

				int iFinalIndex = leftIndex;
				if (rightIndex != 0)
				{
					iFinalIndex = rightIndex;
				}

				// Example: mount 3, gender 1, a single weapon of index 15 gives 2000 + 200 + 50 +
				// 15 = 2265. Mounts from 21 upward reach 4000 and are moved up by 26000.
				int mountBase = 2000 + ((mountType - 1) * 100);

				if(mountBase >= 4000)
				{
					mountBase += 26000;
				}

				if (gender == 1)
				{
					mountBase += 50;
				}

				// Indices 0, 17 and 24 fall back to the mount's plain sprite; 13, 15 and 21 use a
				// set 20 higher when dual.
				switch (iFinalIndex)
				{
					case 0: 
					case 17: 
					case 24: 
						nameIDBase = gender == 0 ? mountType + 700 : mountType + 900;
						break;

					case 13: 
						if (hasDualWeapon)
						{
							nameIDBase = mountBase + 33;
						} else
						{
							nameIDBase = mountBase + 13;
						}
						break;

					case 15: 
						if (hasDualWeapon)
						{
							nameIDBase = mountBase + 35;
						} else
						{
							nameIDBase = mountBase + 15;
						}
						break;

					case 21: 
						if (hasDualWeapon)
						{
							nameIDBase = mountBase + 41;
						} else
						{
							nameIDBase = mountBase + 21;
						}
						break;

					default: 
						nameIDBase = mountBase + iFinalIndex;
						break;
				}
			}
		} else
		{
			int weaponBase;

			// Without a mount the base is 100 or 300 by gender, and 200 or 400 in battle.
			if (gender == 0)
			{
				weaponBase = 100;

				if (inBattle)
				{
					weaponBase = 200;
				}
			} else
			{
				weaponBase = 300;

				if (inBattle)
				{
					weaponBase = 400;
				}
			}

			nameIDBase = getSpriteNameIDByWeapon(weaponBase, leftWeapon, rightWeapon, hasDualWeapon);
		}

		// Created without fragment images; applyIconChange then loads images only for the
		// fragments it keeps.
		GameSprite spr1 = createSpriteInternal(nameIDBase, false, false, inBattle);

		if (spr1 == null)
		{
			return spr1;
		}
		
		spr1.applyIconChange(iconParam1, iconParam2, iconParam3, gender, leftWeapon, rightWeapon, backType, mountType, hasDualWeapon, inBattle);
		// The back part is a separate sprite with id 1100 + back type, loaded with images and
		// dressed from the same integers; it follows the body in updateAnimation and draw.
		if (backType > 0)
		{
			int cloakID = backType + 1100;
			spr1.cloakSprite = createSpriteInternal(cloakID, true, false, inBattle);
			
			if (spr1.cloakSprite != null)
			{
				spr1.cloakSprite.applyIconChange(iconParam1, iconParam2, iconParam3, gender, leftWeapon, rightWeapon, backType, mountType, hasDualWeapon, inBattle);
			}
		}
		
		// Mounts 2 and 4 mark the sprite double-sided outside battle.
		if ((mountType == 2 || mountType == 4) && !inBattle)
		{
			spr1.setDoubleSided(true);
		}

		return spr1;
	}
	

	/**
	 * Swaps each fragment for the one the icon integers select. A fragment's id divided by 1000
	 * names its part group, and each group computes a replacement id from a part type, gender and
	 * colour. The replacement is copied from a sprite in use or created, while a type of zero
	 * releases the fragment's image and keeps its slot. Fragments in groups that are not handled
	 * keep their id and only get a missing image loaded.
	 */
	private final void applyIconChange(int iconParam1, int iconParam2, int iconParam3, int gender, int leftWeapon, int rightWeapon, int backType, int mountType, boolean dualWeapon, boolean inBattle)
	{
		// First integer: body at bits 7-10 with colour 11-12, feet 13-16, group 2 part 17-18 with
		// colour 19-20, group 3 part 21-22 with colour 23-24, group 10 part 25-29 with colour
		// 30-31.
		int bodyType = iconParam1 >> 7 & 15;
		int bodyColor = iconParam1 >> 11 & 3;
		int footType = iconParam1 >> 13 & 15;
		int range2Type = iconParam1 >> 17 & 3;
		int range2Color = iconParam1 >> 19 & 3;
		int range3Type = iconParam1 >> 21 & 3;
		int range3Color = iconParam1 >> 23 & 3;

		// Group 2 type 3 forces group 3 type 4.
		if(range2Type == 3)
		{
			range3Type = 4;
		}

		int range10Type = iconParam1 >> 25 & 31;
		int range10Color = iconParam1 >> 30 & 3;

		// Second integer: head at bits 0-3 with colour 4-5, extended by bit 31; weapon colours at
		// 14-15 and 24-25; group 15 part at 28-30.
		int headType = iconParam2 & 15;
		int headColor = iconParam2 >> 4 & 3;
		int headExtension = iconParam2 >> 31 & 1;
		
		if(headExtension > 0)
		{
			headType += headExtension << Logger.bitWidth(15);

			Logger.debug((Object) new StringBuffer().append("doChangeSpriteIcon() 拓展肩部：").append(headExtension).append(",").append(headType).toString());
		}

		int leftWeaponColor = iconParam2 >> 14 & 3;
		int rightWeaponColor = iconParam2 >> 24 & 3;
		int range15Type = iconParam2 >> 28 & 7;
		// Third integer: back colour at 4-5, the two weapon part types at 6-11 and 14-19 with
		// colours at 12-13 and 20-21, group 14 colour at 26-27, special weapon at bit 30.
		int range5Color = iconParam3 >> 4 & 3;
		int range6Type = iconParam3 >> 6 & 63;
		int range6Color = iconParam3 >> 12 & 3;

		// Groups 6 and 7 have a type of at least 1, so those fragments are always replaced, never
		// released.
		if (range6Type <= 0)
		{
			range6Type = 1;
		}

		int range7Type = iconParam3 >> 14 & 63;
		int range7Color = iconParam3 >> 20 & 3;

		if (range7Type <= 0)
		{
			range7Type = 1;
		}

		int specialWeapon = iconParam3 >> 30 & 1;

		// With bit 30 set, weapon type 23 or 24 switches groups 2 and 3 to types 4 and 5, and type
		// 26 switches them to 5 and 6; this overrides the earlier group 3 rule.
		if (specialWeapon > 0)
		{
			if (range6Type != SPEICAL_SWORD_2 && range6Type != SPEICAL_SWORD_4)
			{
				if (range6Type == SPEICAl_WEAPON_ID)
				{
					range2Type = 5;
					range3Type = 6;
				}
			} else
			{
				range2Type = 4;
				range3Type = 5;
			}
		}

		int range14Color = iconParam3 >> 26 & 3;

		// A sprite with no fragments has nothing to dress.
		if(this.fragments == null)
		{
			return;
		}

		// In dual mode the first group 8 fragment seen takes the left weapon and is remembered
		// here as it was found; the next one takes the right weapon.
		SpriteFragment prevLeftWeaponSprite = null;

		// True only for the couple sprite, which passes 790 as the back type.
		boolean arriveMount = backType == 790;
		
		for (int i2 = 0; i2 < this.fragments.length; i2++)
		{
			SpriteFragment gs = this.fragments[i2];
			
			if (gs == null)
			{
				continue;
			}
			
			int nameID = gs.getId();
			int changeID = -1;

			// Example: id 6013 is in group 6.
			int rangeID = nameID / 1000;
			boolean flag3 = false;

			// On the couple path the sprite holds parts for both partners. Each call replaces only
			// the parts whose gender bit matches, which is bit 2 of id - 1, and skips the rest
			// untouched. Example: id 13 gives 12 >> 2 & 1 = 1, a gender 1 part.
			if (arriveMount)
			{
				switch (rangeID)
				{
					case 0: 
						if (bodyType > 0)
						{
							if (((nameID - 1) >> 2 & 1) == gender)
							{
								// Ids run in blocks of eight per type and four per gender.
								// Example: body type 2, gender 1, colour 1 gives 16 - 7 + 4 + 1 =
								// 14.
								changeID = 0 + (bodyType << 3) - 7 + (gender << 2) + bodyColor;
								break;
							}
							continue;
						}
						break;

					case 1: 
						if (footType > 0)
						{
							if (((nameID - 1) >> 2 & 1) == gender)
							{
								changeID = 1000 + (footType << 3) - 7 + (gender << 2);
								break;
							}
							continue;
						}
						break;

					case 4: 
						if (((nameID - 1) >> 2 & 1) == gender)
						{
							if (headType > 0)
							{
								changeID = 4000 + (headType << 3) - 7 + (gender << 2) + headColor;
							}
							break;
						}
						continue;

					case 6: 
						if (range6Type > 0)
						{
							if (((nameID - 1) >> 2 & 1) == gender)
							{
								changeID = 6000 + (range6Type << 3) - 7 + (gender << 2) + range6Color;
								break;
							}
							continue;
						}
						break;

					case 7: 
						if (range7Type > 0)
						{
							if (((nameID - 1) >> 2 & 1) == gender)
							{
								changeID = 7000 + (range7Type << 3) - 7 + (gender << 2) + range7Color;
								break;
							}
							continue;
						}
						break;

					case 14: 
						if (mountType > 0)
						{
							// Stays in the block of four the part is in and picks the colour slot:
							// id 14003 gives 14003 - 2 = 14001, plus the colour.
							changeID = nameID - ((nameID - 1) & 3) + range14Color;
							break;
						}
						continue;

					default: 
						// Other groups are left as they are on the couple sprite; only a missing
						// image is loaded.
						if(gs.isImageMissing())
						{
							gs.loadFragmentImage("/ani/", (short) nameID);
						}
						continue;
				}
			} else
			{
				switch (rangeID)
				{
					case 0: 
						if (bodyType > 0)
						{
							changeID = 0 + (bodyType << 3) - 7 + (gender << 2) + bodyColor;
						}
						break;

					case 1: 
						if (footType > 0)
						{
							changeID = 1000 + (footType << 3) - 7 + (gender << 2);
						}
						break;

					case 2: 
						if (range2Type > 0)
						{
							changeID = 2000 + (range2Type << 3) - 7 + (gender << 2) + range2Color;
						}
						break;

					case 3: 
						if (range3Type > 0)
						{
							changeID = 3000 + (range3Type << 3) - 7 + (gender << 2) + range3Color;
						}
						break;

					case 4: 
						if (headType > 0)
						{
							changeID = 4000 + (headType << 3) - 7 + (gender << 2) + headColor;
						}
						break;

					case 5: 
						// Back parts come in blocks of four per type with no gender slot: type 2,
						// colour 1 gives 5000 + 8 - 3 + 1 = 5006.
						if (backType > 0)
						{
							changeID = 5000 + (backType << 2) - 3 + range5Color;
						}
						break;

					case 6: 
						if (range6Type > 0)
						{
							changeID = 6000 + (range6Type << 3) - 7 + (gender << 2) + range6Color;
						}
						break;

					case 7: 
						if (range7Type > 0)
						{
							changeID = 7000 + (range7Type << 3) - 7 + (gender << 2) + range7Color;
						}
						break;

					case 8: 
						// When not dual, at most one hand holds a weapon, and the right hand wins
						// if both are set.
						if (dualWeapon)
						{
							if (prevLeftWeaponSprite == null)
							{
								if (leftWeapon > 0)
								{
									changeID = getSpriteNameIDForChangeIcon(leftWeapon, leftWeaponColor);
								}
								prevLeftWeaponSprite = gs;
								break;
							}

							// Marks the second weapon fragment so it can be copied from the first
							// when both pick the same id.
							flag3 = true;
							if (rightWeapon > 0)
							{
								changeID = getSpriteNameIDForChangeIcon(rightWeapon, rightWeaponColor);
							}
							break;
						}

						if (leftWeapon > 0)
						{
							changeID = getSpriteNameIDForChangeIcon(leftWeapon, leftWeaponColor);
						}
						
						if (rightWeapon > 0)
						{
							changeID = getSpriteNameIDForChangeIcon(rightWeapon, rightWeaponColor);
						}
						break;

					case 10: 
						if(range10Type > 0)
						{
							changeID = 10000 + (range10Type << 2) - 3 + range10Color;
						}
						break;

					case 12: 
						if(mountType > 0)
						{
							// Group 12 uses the back type as its slot in the block of four, and
							// changes only when mounted.
							changeID = nameID - ((nameID - 1) & 3) + backType;
						}
						break;

					case 14: 
						if(mountType > 0)
						{
							changeID = nameID - ((nameID - 1) & 3) + range14Color;
						}
						break;

					case 15: 
						if(range15Type > 0)
						{
							// The group 15 slot is the type minus 1, so type 1 keeps the block's
							// first id.
							changeID = nameID - ((nameID - 1) & 3) + (range15Type - 1);
						}
						break;

					case 16: 
						// Ids 16100-16199 follow the plain body weapon index rules from base
						// 16100; when no weapon index applies the result stays 16100, which counts
						// as no part and is released.
						if (nameID >= 16100 && nameID < 16200)
						{
							changeID = getSpriteNameIDByWeapon(16100, leftWeapon, rightWeapon, false);

							if (changeID == 16100)
							{
								changeID = -1;
							}
							break;
						}

						if (nameID >= 16007 && nameID < 16100)
						{
							// Ids 16007-16099 pick one of eight fixed ids by bits 3-6 of the first
							// integer (4, 2, 1 or anything else), by gender, and by whether the
							// current id is one of the listed hand variants.
							int headIndex = iconParam1 >> 3 & 15;

							boolean hasHandIcon = false;

							if (nameID == 16007 || nameID == 16008 || nameID == 16011 || nameID == 16013 || nameID == 16015 || nameID == 16017 || nameID == 16019 || nameID == 16021)
							{
								hasHandIcon = true;
							}

							if (headIndex == 4)
							{
								if (hasHandIcon)
								{
									changeID = gender == 0 ? 16015 : 16017;
								} else
								{
									changeID = gender == 0 ? 16016 : 16018;
								}
							} else
							if (headIndex == 2)
							{
								if (hasHandIcon)
								{
									changeID = gender == 0 ? 16019 : 16021;
								} else
								{
									changeID = gender == 0 ? 16020 : 16022;
								}
							} else
							if (headIndex == 1)
							{
								if (hasHandIcon)
								{
									changeID = gender == 0 ? 16011 : 16013;
								} else
								{
									changeID = gender == 0 ? 16012 : 16014;
								}
							} else
							{
								if (hasHandIcon)
								{
									changeID = gender == 0 ? 16007 : 16008;
								} else
								{
									changeID = gender == 0 ? 16009 : 16010;
								}
							}
							break;
						}

						if(gs.isImageMissing())
						{
							gs.loadFragmentImage("/ani/", (short) nameID);
						}
						continue;

					default: 

						if(gs.isImageMissing())
						{
							gs.loadFragmentImage("/ani/", (short) nameID);
						}
						continue;
				}
			}

			// No part selected: the image is freed and the fragment stays in its slot.
			if (changeID == -1)
			{
				Logger.debug((Object) (new StringBuffer().append("换装: 卸下! nameID = ").append(nameID).toString()));
				gs.releaseImage();
				continue;
			}

			if (changeID != nameID)
			{
				Logger.debug((Object) new StringBuffer().append("换装: ").append(nameID).append(" -> ").append(changeID).append(", rangeID = ").append(rangeID).toString());

				// When the second weapon picks the same id as the first, the remembered fragment
				// is copied instead of searching.
				if(flag3 && prevLeftWeaponSprite != null && prevLeftWeaponSprite.getId() == changeID)
				{
					this.fragments[i2] = SpriteFragment.copyFragment(prevLeftWeaponSprite);

					Logger.debug((Object) new StringBuffer().append("  == > 换装: 克隆左手, nameID = ").append(changeID).toString());

					if(this.fragments[i2].isImageMissing())
					{
						Logger.debug((Object) new StringBuffer().append("  == > 换装: 加载右手gameImage,changeID=").append(changeID).append(", ????").toString());
						this.fragments[i2].loadFragmentImage("/ani/", (short) changeID);
					}
					continue;
				}

				// Reuses a copy of a loaded fragment from the battle, the scene or the NPCs,
				// otherwise creates a new one with its image.
				SpriteFragment newFragment = findFragmentInBattle((short)changeID, inBattle);

				if (newFragment == null)
				{
					Logger.debug((Object)(new StringBuffer().append("换装: 加载新装备,changeID=").append((short)changeID).toString()));

					newFragment = SpriteFragment.create("/ani/", (short)changeID, true, (byte[])null, (byte[])null);
				}else
				{
					Logger.debug((Object) new StringBuffer().append("换装: 克隆装备,ID =").append((short)changeID).toString());

					if(newFragment.isImageMissing())
					{
						Logger.debug((Object) new StringBuffer().append("  == > 换装: 加载gameImage,changeID=").append((short)changeID).append(",???").toString());
						newFragment.loadFragmentImage("/ani/", (short)changeID);
					}
				}

				gs = newFragment;

				if (newFragment == null)
				{
					this.fragments[i2].releaseImage();
				} else
				{
					this.fragments[i2] = gs;
				}
			}

			// Covers fragments whose id did not change but whose image was never loaded, such as
			// those read with loadImages false.
			if (gs != null && gs.isImageMissing())
			{
				Logger.debug((Object) new StringBuffer().append("换装: 加载gameImage,nameID=").append(nameID).toString());
				gs.loadFragmentImage("/ani/", (short) changeID);
			}
		}
	}
	
	/**
	 * Weapon part ids come in blocks of four per weapon value: value 5, colour 2 gives 8000 + 20 -
	 * 3 + 2 = 8019.
	 */
	private static final int getSpriteNameIDForChangeIcon(int rightHandParam, int handParam)
	{
		return 8000 + (rightHandParam << 2) - 3 + handParam;
	}
	
	/**
	 * Adds a weapon index to a base. The index is 13 + (value - 1) / 16, with 24 mapped to 0 and
	 * 25 to 34, and the right hand wins when set. Indices 0 and 17 add nothing; 13, 15 and 21 add
	 * 50 more when dual. Example: base 100 with left weapon 33 alone gives 115, and dual gives
	 * 165.
	 */
	private static final int getSpriteNameIDByWeapon(int nameIDBase, int leftWeapon, int rightWeapon, boolean dualWeapon)
	{
		int iLeftIndex = 0;

		if(leftWeapon > 0)
		{
			iLeftIndex = 13 + ((leftWeapon - 1) >> 4);

			if(iLeftIndex == 24)
			{
				iLeftIndex = 0;
			} else
			if(iLeftIndex == 25)
			{
				iLeftIndex = 34;
			}
		}

		int iRightIndex = 0;

		if(rightWeapon > 0)
		{
			iRightIndex = 13 + ((rightWeapon - 1) >> 4);

			if(iRightIndex == 24)
			{
				iRightIndex = 0;
			} else
			if(iRightIndex == 25)
			{
				iRightIndex = 34;
			}
		}

		Logger.debug((Object) new StringBuffer().append("GameSprite.getSpriteNameIDByWeapon() leftWeaponID = ").append(leftWeapon).append("(").append(iLeftIndex).append(")").append(", rightWeaponID = ").append(rightWeapon).append("(").append(iRightIndex).append(")").toString());

		int iFinalIndex = iLeftIndex;

		if(iRightIndex != 0)
		{
			iFinalIndex = iRightIndex;
		}

		switch (iFinalIndex)
		{
		case 0:
		case 17:
		case 24:
			break;

		case 13: 
			if (dualWeapon)
			{
				nameIDBase += 63;
				break;
			}
			nameIDBase += 13;
			break;

		case 15: 
			if (dualWeapon)
			{
				nameIDBase += 65;
				break;
			}
			nameIDBase += 15;
			break;

		case 21: 
			if (dualWeapon)
			{
				nameIDBase += 71;
				break;
			}
			nameIDBase += 21;
			break;

		default:
			nameIDBase += iFinalIndex;
			break;
		}

		return nameIDBase;
	}


	/**
	 * Looks at the entity's sprite, then its cloak, then its companion's sprite, and returns a
	 * copy without a cloak of the first one whose id matches.
	 */
	private static final GameSprite cloneActorSprite(Entity entity, int nameID)
	{
		if (entity == null)
		{
			return null;
		}

		GameSprite sprite = entity.getSprite();

		if (sprite != null)
		{
			if (sprite.nameId == nameID)
			{
				Logger.debug((Object) new StringBuffer().append("Clone 【Sprite】: ").append(nameID).toString());
				return copySprite(sprite, false);
			}

			GameSprite cloak = sprite.cloakSprite;

			if (cloak != null && cloak.nameId == nameID)
			{
				Logger.debug((Object) new StringBuffer().append("Clone 【cloakSprite】: ").append(nameID).toString());
				return copySprite(cloak, false);
			}
		}

		Entity pet = entity.getCompanion();

		if (pet == null)
		{
			return null;
		}

		GameSprite petSprite = pet.getSprite();

		if (petSprite != null && petSprite.nameId == nameID)
		{
			Logger.debug((Object) new StringBuffer().append("Clone 【PetSprite】: ").append(nameID).toString());
			return copySprite(petSprite, false);
		}

		return null;
	}


	/**
	 * Same search order for a single fragment; getFragment only offers fragments whose image is
	 * present.
	 */
	private static final SpriteFragment cloneActorFragment(Entity entity, short targetID)
	{
		if (entity == null)
		{
			return null;
		}

		GameSprite sprite = entity.getSprite();

		if (sprite != null)
		{
			SpriteFragment fragment = sprite.getFragment(targetID);

			if (fragment != null)
			{
				Logger.debug((Object) new StringBuffer().append("Clone 【Fragment】: ").append(targetID).toString());
				return SpriteFragment.copyFragment(fragment);
			}

			GameSprite cloak = sprite.cloakSprite;
			SpriteFragment cloakFragment;

			if (cloak != null && (cloakFragment = cloak.getFragment(targetID)) != null)
			{
				Logger.debug((Object) new StringBuffer().append("Clone 【cloakFragment】: ").append(targetID).toString());
				return SpriteFragment.copyFragment(cloakFragment);
			}
		}

		Entity pet = entity.getCompanion();

		if (pet == null)
		{
			return null;
		}

		GameSprite petSprite = pet.getSprite();
		SpriteFragment petFragment;

		if (petSprite != null && (petFragment = petSprite.getFragment(targetID)) != null)
		{
			Logger.debug((Object) new StringBuffer().append("Clone 【PetFragment】: ").append(targetID).toString());
			return SpriteFragment.copyFragment(petFragment);
		}

		return null;
	}


	/**
	 * Checks the current player before every scene entity; when the scene table is null nothing is
	 * searched, not even the player.
	 */
	private static final GameSprite findSpriteInHashtable(int nameID)
	{
		Hashtable sceneTable = GameWorld.otherModels;

		if (sceneTable == null)
		{
			return null;
		}

		GameSprite sprite = cloneActorSprite(GameWorld.currentPlayer, nameID);

		if (sprite != null)
		{
			return sprite;
		}

		Enumeration enumeration = sceneTable.elements();
		while (enumeration.hasMoreElements())
		{
			Entity entity = (Entity) enumeration.nextElement();

			sprite = cloneActorSprite(entity, nameID);

			if (sprite != null)
			{
				return sprite;
			}
		}

		return null;
	}
	
	
	/**
	 * Same search order and null-table rule as findSpriteInHashtable, applied to fragments.
	 */
	private static final SpriteFragment findFragmentGlobal(short targetID)
	{
		SpriteFragment gf = null;
		Entity entity = null;
		Hashtable sceneTable = GameWorld.otherModels;
		if (sceneTable != null)
		{
			entity = GameWorld.currentPlayer;

			gf = cloneActorFragment(entity, targetID);

			if (gf != null)
			{
				return gf;
			}

			Enumeration enumeration = sceneTable.elements();
			while (enumeration.hasMoreElements())
			{
				entity = (Entity) enumeration.nextElement();

				gf = cloneActorFragment(entity, targetID);

				if (gf != null)
				{
					return gf;
				}
			}

		}
		return null;
	}

	/**
	 * The first NPC sprite with the id is copied, without its cloak.
	 */
	private static final GameSprite cloneNpcSprite(int nameID)
	{
		GameSprite protoSprite = null;
		Npc[] list = GameWorld.getGuides();
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				if (list[i] == null)
				{
					continue;
				}
				protoSprite = (list[i]).getSprite();

				if (protoSprite != null && protoSprite.getNameId() == nameID)
				{

					Logger.debug((Object) new StringBuffer().append("Clone 【NPCSprite】: ").append(nameID).toString());
					
					return copySprite(protoSprite, false);
				}
			}

		}
		return null;
	}

	private static final SpriteFragment findNpcFragment(short targetID)
	{
		SpriteFragment gf = null;
		Npc entity = null;
		Npc[] list = GameWorld.getGuides();
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				entity = list[i];
				
				if (entity == null)
				{
					continue;
				}
				gf = cloneActorFragment(entity, targetID);
				
				if (gf != null)
				{
					return gf;
				}
			}

		}
		return null;
	}

	/**
	 * Only the battle units' own sprites are searched, not their cloaks or pets.
	 */
	private static final GameSprite cloneBattleSprite(int nameID)
	{
		if (GameCanvas.battle == null)
		{
			return null;
		}
		GameSprite protoSprite = null;
		Player3[] list = GameCanvas.battle.units;
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				if (list[i] == null)
				{
					continue;
				}
				protoSprite = (list[i]).sprite;
				if (protoSprite != null && protoSprite.getNameId() == nameID)
				{

					Logger.debug((Object) new StringBuffer().append("Clone 【BattleSprite】: ").append(nameID).toString());
					
					return copySprite(protoSprite, false);
				}
			}

		}
		return null;
	}


	// looks in the battle first (if asked), then in the scene, then among the NPCs
	private static SpriteFragment findFragmentInBattle(short targetID, boolean inBattle)
	{
		// Only the units' own sprites are searched here; the global and NPC searches also look at
		// cloaks and companions.
		if (inBattle)
		{
			SpriteFragment battleFragment = null;
			Player3[] list;

			if (GameCanvas.battle != null && (list = GameCanvas.battle.units) != null)
			{
				for (int i = 0; i < list.length; i++)
				{
					Player3 fighter = list[i];
					GameSprite sprite;
					SpriteFragment fragment;

					if (fighter != null && (sprite = fighter.sprite) != null && (fragment = sprite.getFragment(targetID)) != null)
					{
						Logger.debug((Object) new StringBuffer().append("Clone 【BattleFragment】: ").append(targetID).toString());
						battleFragment = SpriteFragment.copyFragment(fragment);
						break;
					}
				}
			}

			if (battleFragment != null)
			{
				return battleFragment;
			}
		}

		SpriteFragment fragment = findFragmentGlobal(targetID);

		if (fragment != null)
		{
			return fragment;
		}

		fragment = findNpcFragment(targetID);

		if (fragment != null)
		{
			return fragment;
		}

		return null;
	}


	public static GameSprite copySprite(GameSprite protoSprite)
	{
		return copySprite(protoSprite, true);
	}

	/**
	 * The copy gets its own fragment copies and its own animation objects, but shares the image,
	 * the layers and every frame array. Visible and animating come from the constructor, and
	 * loaded, double-sided and the two effect bits are copied; the other bits, including the
	 * choice bits, start clear. copyAllFlags only decides whether the cloak is copied, itself
	 * without a cloak, and the pet is never copied.
	 */
	public static GameSprite copySprite(GameSprite protoSprite, boolean copyAllFlags)
	{
		if (protoSprite == null)
		{
			return null;
		}
		GameSprite cloneSprite = new GameSprite(protoSprite.nameId);

		cloneSprite.image = protoSprite.image;
		
		cloneSprite.setLoaded(protoSprite.isLoaded());
		
		cloneSprite.setDoubleSided(protoSprite.isDoubleSided());
		cloneSprite.setEffectA(protoSprite.isEffectA());
		cloneSprite.setEffectB(protoSprite.isEffectB());

		cloneSprite.layers = protoSprite.layers;

		int k3;
		if (protoSprite.fragments != null)
		{
			k3 = protoSprite.fragments.length;
			cloneSprite.fragments = new SpriteFragment[k3];

			for (int i2 = 0; i2 < k3; i2++)
			{
				cloneSprite.fragments[i2] = SpriteFragment.copyFragment(protoSprite.fragments[i2]);
			}
		}


		if (protoSprite.animations != null)
		{
			k3 = protoSprite.animations.length;
			cloneSprite.animations = new Animation[k3];
			for (int l3 = 0; l3 < k3; l3++)
			{
				Animation source = protoSprite.animations[l3];
				Animation copy;

				if (source == null)
				{
					copy = null;
				} else
				{
					copy = new Animation();
					// Each animation must point at the copy, since applyAnimation measures through
					// the owner's layers and fragments, and applyIconChange may later swap the
					// copy's fragments.
					copy.owner = cloneSprite;
					copy.id = source.id;
					copy.kind = source.kind;
					copy.frameLayers = source.frameLayers;
					copy.frameDurations = source.frameDurations;
					copy.frameDx = source.frameDx;
					copy.frameDy = source.frameDy;
				}

				cloneSprite.animations[l3] = copy;
			}

			// Sizes the copy from its first animation.
			cloneSprite.applyFirstAnimation();
		}

		if (copyAllFlags && protoSprite.cloakSprite != null)
		{
			cloneSprite.cloakSprite = copySprite(protoSprite.cloakSprite, false);
		}

		return cloneSprite;
	}

	/**
	 * Reads the fragment count as an unsigned byte, then for each fragment one byte kept for
	 * readLayers and a short id. Each fragment is either a copy of a loaded one found in use, with
	 * its image loaded when missing and wanted, or a newly created one; the cache, when used,
	 * supplies its image bytes. Returns null when the count is zero, leaving fragments unset.
	 */
	private final byte[] readFragments(DataInputStream directDataInputStream, boolean inBattle, boolean loadImages, boolean useCache)
			throws IOException
	{
		int size = Logger.toUnsigned(directDataInputStream.readByte());

		if (size <= 0)
		{
			return null;
		}
		SpriteFragment f = null;
		fragments = new SpriteFragment[size];

		byte[] layerFragments = new byte[size];

		for (int k = 0; k < size; k++)
		{
			layerFragments[k] = directDataInputStream.readByte();
			short fragmentID = directDataInputStream.readShort();

			byte[] cachedShared = null;
			byte[] cachedExtra = null;
			
			SpriteCache cache;

			if(useCache && (cache = SpriteCache.getFrame(fragmentID)) != null)
			{
				cachedShared = cache.image;
				cachedExtra = cache.alpha;
			}

			// A found fragment whose image is loaded here receives only the second cached array.
			f = findFragmentInBattle(fragmentID, inBattle);
		
			if (f != null)
			{
				if (f.isImageMissing() && loadImages)
				{
					Logger.debug((Object) "fromFragmentFileBytes() fragmentFile.gameImage == null !!!!!!!!!!!!!!!!!!!!!");

					f.loadImage("/ani/", fragmentID, cachedExtra);
				}
				fragments[k] = f;
			} else
			{
				f = SpriteFragment.create("/ani/", fragmentID, loadImages, cachedShared, cachedExtra);

				fragments[k] = f;
			}
		}
		
		return layerFragments;
	}


	/**
	 * Each layer reads itself from the stream and is given this sprite and the per-fragment bytes.
	 */
	private final void readLayers(DataInputStream pakStream, byte[] layerFragments) throws IOException
	{
		int layersSize = Logger.toUnsigned(pakStream.readByte());
		
		if (layersSize <= 0)
		{
			return;
		}
		
		layers = new SpriteLayer[layersSize];
		for (int i = 0; i < layersSize; i++)
		{
			SpriteLayer lay = new SpriteLayer();

			lay.read(pakStream, layerFragments, this);

			layers[i] = lay;
		}
	}


	/**
	 * Each animation holds its frame count (unsigned), a version byte, an id and a kind, then per
	 * frame a layer index and a duration, plus dx and dy only for version 16; other versions leave
	 * dx and dy at zero. A read error inside one animation is logged, and that animation is still
	 * stored as far as it was filled.
	 */
	private final void readAnimations(DataInputStream pakStream) throws IOException
	{
		int animsSize = Logger.toUnsigned(pakStream.readByte());
		if (animsSize <= 0)
		{
			return;
		}
		this.animations = new Animation[animsSize];
		for (int i = 0; i < animsSize; i++)
		{
			Animation anim = new Animation();
			try
			{
				anim.owner = this;

				int framesSize = Logger.toUnsigned(pakStream.readByte());
				byte bodyVersion = pakStream.readByte();
				
				anim.id = pakStream.readByte();
				anim.kind = pakStream.readByte();

				anim.frameLayers = new byte[framesSize];
				anim.frameDurations = new byte[framesSize];
				anim.frameDx = new byte[framesSize];
				anim.frameDy = new byte[framesSize];
				
				int i1 = 0;
				for (; i1 < framesSize; i1++)
				{
					anim.frameLayers[i1] = pakStream.readByte();
			
					anim.frameDurations[i1] = pakStream.readByte();
					
					// only version 16 stores a movement per frame
					if (bodyVersion != (byte) 16)
					{
						continue;
					}
					anim.frameDx[i1] = pakStream.readByte();
		
					anim.frameDy[i1] = pakStream.readByte();
				}
			} catch (Exception ex)
			{
				Logger.error((Object)new StringBuffer().append("Animation.fromByte()  id=").append(anim.id).append("  error: ").append(ex).toString());
			}

			this.animations[i] = anim;
		}
	}


	/**
	 * Fragments whose image is missing are skipped, so only loaded fragments are handed out for
	 * cloning.
	 */
	private SpriteFragment getFragment(short spriteNameID)
	{
		if(this.fragments == null)
		{
			return null;
		}
		int k3 = fragments.length;
		for (int i = 0; i < k3; i++)
		{
			SpriteFragment fragment = fragments[i];

			if (fragment == null || fragment.isImageMissing())
			{
				continue;
			}
			if (fragment.getId() == spriteNameID)
			{
				return fragment;
			}
		}

		return null;
	}


	/**
	 * Replaces every flag bit and both offsets with the other sprite's.
	 */
	public final void copyFlagsFrom(GameSprite otherSprite)
	{
		if (otherSprite == null)
		{
			return;
		}

		this.flags = otherSprite.flags;

		offsetX = otherSprite.offsetX;
		
		offsetY = otherSprite.offsetY;
	}

	
	public final void setLoaded(boolean loaded)
	{
		this.flags &= ~SPRITE_FLAG_LOADED;

		if(loaded)
		{
			this.flags |= SPRITE_FLAG_LOADED;
		}
	}
	
	public final boolean isLoaded()
	{
		if ((this.flags & SPRITE_FLAG_LOADED) != 0)
		{
			return true;
		}
		return false;
	}


	/**
	 * Bit 1, which later serves readFragments as the useCache choice.
	 */
	private void setFlag1(boolean flag)
	{
		this.flags &= 0xfffffffe;
		
		if (flag)
		{
			this.flags |= SPRITE_FLAG_LOOPING;
		}
	}
	
	/**
	 * Bit 2: when set, a counted loop that runs out also clears the animating bit, which stops
	 * both updates and drawing.
	 */
	public final void setFlag2(boolean flag)
	{
		this.flags &= ~2;
		if (flag)
		{
			this.flags |= 2;
		}
	}


	public final void setAnimating(boolean flag)
	{
		this.flags &= ~SPRITE_FLAG_ANIMATING;
		
		if (flag)
		{
			this.flags |= SPRITE_FLAG_ANIMATING;
		}
	}
	
	public final boolean isAnimating()
	{
		if ((this.flags & SPRITE_FLAG_ANIMATING) != 0)
		{
			return true;
		}
		return false;
	}

	public final void setVisible(boolean flag)
	{
		this.flags &= ~8;

		if(flag)
		{
			this.flags |= 8;
		}
	}
	
	public final boolean isVisible()
	{
		if ((this.flags & 8) != 0)
		{
			return true;
		}
		return false;
	}

	public final void setEffectA(boolean flag)
	{
		this.flags &= ~SPRITE_FLAG_EFFECT_A;
	
		if (flag)
		{
			this.flags |= SPRITE_FLAG_EFFECT_A;
		}
	}
	
	private boolean isEffectA()
	{
		if ((this.flags & SPRITE_FLAG_EFFECT_A) != 0)
		{
			return true;
		}
		return false;
	}

	public final void setEffectB(boolean flag)
	{
		this.flags &= ~SPRITE_FLAG_EFFECT_B;
		
		if (flag)
		{
			this.flags |= SPRITE_FLAG_EFFECT_B;
		}
	}
	
	private boolean isEffectB()
	{
		if ((this.flags & SPRITE_FLAG_EFFECT_B) != 0)
		{
			return true;
		}
		return false;
	}

	public final void setMirrored(boolean flag)
	{
		this.flags &= ~16;

		if(flag)
		{
			this.flags |= 16;
		}
	}
	
	public final boolean isMirrored()
	{
		if ((this.flags & SPRITE_FLAG_MIRRORED) != 0)
		{
			return true;
		}
		return false;
	}

	public final void setHidden(boolean flag)
	{
		this.flags &= ~SPRITE_FLAG_HIDDEN;
		
		if (flag)
		{
			this.flags |= SPRITE_FLAG_HIDDEN;
		}
	}
	
	public final boolean isHidden()
	{
		if ((this.flags & SPRITE_FLAG_HIDDEN) != 0)
		{
			return true;
		}
		return false;
	}
	
	private void setFlag20(boolean flag)
	{
		this.flags &= ~SPRITE_FLAG_CENTERED;

		if(flag)
		{
			this.flags |= SPRITE_FLAG_CENTERED;
		}
	}
	
	private void setDoubleSided(boolean flag)
	{
		this.flags &= ~SPRITE_FLAG_DOUBLE_SIDED;

		if(flag)
		{
			this.flags |= SPRITE_FLAG_DOUBLE_SIDED;
		}

	}

	public final boolean isDoubleSided()
	{
		if ((this.flags & SPRITE_FLAG_DOUBLE_SIDED) != 0)
		{
			return true;
		}
			return false;
	}


	public final void setOffset(int x, int y)
	{
		offsetX = (short) x;
		offsetY = (short) y;
	}
	
	
	/**
	 * Advances one tick, and does nothing unless the sprite is animating and an animation is
	 * current. Within range and with a nonzero loop count, it adds the frame's dx and dy to the
	 * animation offset and moves on once the tick count reaches the frame's duration. Example:
	 * loop count 2 on three frames ends its first pass at frame 0 with count 1 and its second at
	 * frame 2 with count 0, where it stays.
	 */
	public final void updateAnimation()
	{
		if (!isAnimating())
		{
			return;
		}

		Animation animation = this.currentAnimation;

		if(animation == null)
		{
			return;
		}

		// A loop count of 0 freezes the animation where it is, while the cloak is still updated.
		if (animation.frameLayers != null && animation.frameIndex >= 0 && animation.frameIndex < animation.frameLayers.length && animation.loopCount != 0)
		{
			animation.offsetX += animation.frameDx[animation.frameIndex];
			animation.offsetY += animation.frameDy[animation.frameIndex];
			animation.frameTick++;

			if (animation.frameTick >= animation.frameDurations[animation.frameIndex])
			{
				animation.frameTick = 0;
				animation.frameIndex++;
			}

			if (animation.frameIndex >= animation.frameLayers.length)
			{
				// -1 loops forever, a positive count runs down and stops on the last frame
				if (animation.loopCount == -1)
				{
					animation.frameIndex = 0;
				} else if (animation.loopCount > 0)
				{
					animation.loopCount--;
					animation.frameIndex = 0;

					if (animation.loopCount <= 0)
					{
						animation.frameIndex = (short) (animation.frameLayers.length - 1);

						if (animation.owner != null && (animation.owner.flags & 2) != 0)
						{
							animation.owner.setAnimating(false);
						}
					}
				} else
				{
					// Any other negative count holds the last frame.
					animation.frameIndex = (short) (animation.frameLayers.length - 1);
				}
			}
		}

		// The cloak steps together with this sprite; the pet does not.
		if (this.cloakSprite != null)
		{
			this.cloakSprite.updateAnimation();
		}
	}
	

	/**
	 * Draws at x, y plus the offsets. Nothing is drawn unless the sprite is both visible and
	 * animating, so an animation stopped through bit 2 also hides the sprite. Without an
	 * animation, only a loaded image is drawn, anchored bottom-centre and flipped when mirrored.
	 */
	public final void draw(Graphics g, int x, int y)
	{
		if (!isVisible() || !isAnimating())
		{
			return;
		}


		if (this.currentAnimation == null)
		{
			if(!this.isLoaded())
			{
				return;
			}
			
			if(this.image == null)
			{
				return;
			}

			boolean flip = isMirrored();

			int x2 = x + offsetX;

			int y2 = y + offsetY;

			TextFormat.drawImage(g, this.image, x2, y2,
					Graphics.BOTTOM | Graphics.HCENTER, flip ? 1 : 0);
			return;
		}

		boolean flip = this.isMirrored();
		int x2 = x + offsetX;
		int y2 = y + offsetY;
		
		// With a cloak or pet, this sprite's animation is drawn first with the last argument true,
		// then the companion's animation at its own offsets, and then this one once more below
		// with false.
		if (this.cloakSprite != null && this.cloakSprite.currentAnimation != null)
		{
			currentAnimation.draw(g, x2, y2, flip, true);
			cloakSprite.currentAnimation.draw(g, cloakSprite.offsetX, cloakSprite.offsetY, flip, false);
		}

		if (this.petSprite != null && this.petSprite.currentAnimation != null)
		{
			currentAnimation.draw(g, x2, y2, flip, true);
			petSprite.currentAnimation.draw(g, petSprite.offsetX, petSprite.offsetY, flip, false);
		}

		
		this.currentAnimation.draw(g, x2, y2, flip, false);
		
		// Effect A takes precedence over B. Either is drawn 20 pixels left when mirrored and right
		// otherwise, and height minus 10 higher, so a height of 60 lifts it by 50.
		if (isEffectA())
		{
			if (flip)
			{
				x2 -= 20;
			} else
			{
				x2 += 20;
			}
			y2 -= (Logger.lowPart(packedSize) - 10);
			
			Config.drawEffectA(g, x2, y2);
			
		} else
		if (isEffectB())
		{
		
			if (flip)
			{
				x2 -= 20;
			} else
			{
				x2 += 20;
			}

			y2 -= (Logger.lowPart(packedSize) - 10);
			
			Config.drawEffectB(g, x2, y2);

		}
	}

}
