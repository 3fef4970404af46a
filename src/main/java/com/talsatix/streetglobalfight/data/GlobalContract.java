/*
 * Models the messages exchanged with the game server and the shared enemy list. Outgoing messages
 * build their wire line in toString through line(). Enemies is written by one thread and read by
 * another: copy-on-write covers changes to the list itself, and volatile coordinates cover moves
 * made in place.
 */
package com.talsatix.streetglobalfight.data;

import android.location.Location;

import com.talsatix.streetglobalfight.parser.Parser;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The objects that travel between the app and the game server. toString() of each message is the
 * line written to the socket: its fields joined by Parser.SEPARATOR and ended by Parser.NEWLINE.
 */
public final class GlobalContract {

	private GlobalContract() {
	}

	/**
	 * A separator goes only between fields and a newline goes at the end. Three fields give f1 SEP
	 * f2 SEP f3 NEWLINE, no fields give just NEWLINE, and a null field is written as the text
	 * null.
	 */
	private static String line(Object... fields) {
		StringBuilder sb = new StringBuilder();
		for (Object field : fields) {
			if (sb.length() > 0)
				sb.append(Parser.SEPARATOR);
			sb.append(field);
		}
		return sb.append(Parser.NEWLINE).toString();
	}

	/**
	 * The enemies in game. Written by the service's reading thread and read on the main thread, so
	 * a copy-on-write list.
	 */
	public static class Enemies extends CopyOnWriteArrayList<Enemies.Enemy> {

		/**
		 * Remove the enemy with this uuid.
		 */
		public boolean remove(String uuid) {
			// The loop runs over a snapshot, so concurrent adds don't disturb it. remove(enemy)
			// then drops the first element equal to it, which for Enemy, with no equals override,
			// is this same object.
			for (Enemy enemy : this) {
				if (enemy.getUuid().equals(uuid))
					return remove(enemy);
			}
			return false;
		}

		/**
		 * Move the enemy with the same uuid, or list it when it isn't listed yet.
		 */
		public void updateLocation(Enemy enemy) {
			// Only the coordinates are copied into the listed enemy, so a move never rewrites the
			// list. An unknown uuid is appended instead.
			for (Enemy listed : this) {
				if (listed.getUuid().equals(enemy.getUuid())) {
					listed.latitude = enemy.latitude;
					listed.longitude = enemy.longitude;
					return;
				}
			}
			add(enemy);
		}

		public static class Enemy {
			private String uuid;
			/**
			 * Volatile because updateLocation changes these in place, outside the list's
			 * copy-on-write.
			 */
			private volatile double latitude;
			private volatile double longitude;

			public Enemy(String uuid, double lat, double lng) {
				this.uuid = uuid;
				this.latitude = lat;
				this.longitude = lng;
			}

			public String getUuid() {
				return uuid;
			}

			public double getLatitude() {
				return latitude;
			}

			public double getLongitude() {
				return longitude;
			}
		}
	}

	public static class Init {
		private String uuid;
		private Location location;
		private String hash;

		public Init(String uuid, Location location, String hash) {
			this.uuid = uuid;
			this.location = location;
			this.hash = hash;
		}

		@Override
		public String toString() {
			// location is read only here, when the line is built, and must not be null by then.
			return line(Parser.USER_IN, uuid, location.getLatitude(), location.getLongitude(), hash);
		}
	}

	public static class Shoot {
		private String uuid;
		private double lat;
		private double lng;
		private int weaponDistance;
		private float angle;

		public Shoot(String uuid, double lat, double lng, int weaponDistance, float angle) {
			this.uuid = uuid;
			this.lat = lat;
			this.lng = lng;
			this.weaponDistance = weaponDistance;
			this.angle = angle;
		}

		public Shoot(String uuid, Location location, int weaponDistance, float angle) {
			// The coordinates are read now, so later changes to the Location don't alter the shot.
			this(uuid, location.getLatitude(), location.getLongitude(), weaponDistance, angle);
		}

		public String getUuid() {
			return uuid;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}

		public int getWeaponDistance() {
			return weaponDistance;
		}

		public float getAngle() {
			return angle;
		}

		@Override
		public String toString() {
			return line(Parser.SHOOT, uuid, lat, lng, weaponDistance, angle);
		}
	}

	/**
	 * The answer to a shot: code 2 miss, 3 wounded, 4 dead; uuid the player who was shot, uuid2
	 * the shooter.
	 */
	public static class ShootResponse {
		private int code;
		private String uuid;
		private String uuid2;

		public ShootResponse(int code, String uuid, String uuid2) {
			this.code = code;
			this.uuid = uuid;
			this.uuid2 = uuid2;
		}

		public int getCode() {
			return code;
		}

		public String getUuid() {
			return uuid;
		}

		public String getUuid2() {
			return uuid2;
		}

		@Override
		public String toString() {
			return line(code, uuid, uuid2);
		}
	}
}
