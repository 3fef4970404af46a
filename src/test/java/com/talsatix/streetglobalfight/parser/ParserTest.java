/*
 * Tests Parser's mapping of slash-separated server lines to Messages. The leading number becomes
 * what, and obj becomes either a GlobalContract object or the plain remaining text. Lines built by
 * toString on the GlobalContract classes end in a newline, so they are trimmed before being parsed
 * back, and a round trip must give back every field. The file also covers Enemies' update and
 * remove by uuid.
 */
package com.talsatix.streetglobalfight.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.location.Location;
import android.os.Message;

import com.talsatix.streetglobalfight.data.GlobalContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	/**
	 * Picks the strategy for the line and builds its Message in one step.
	 */
	private static Message parse(String line) throws Exception {
		return Parser.parseStrategy(line).buildMessage();
	}

	@Test
	public void serverLinesBecomeTheirObjects() throws Exception {
		// Code 0 gives an Enemy from uuid, latitude and longitude; code 5 gives only the uuid
		// string, and code 99 gives the welcome text.
		Message in = parse("0/ALLa/1.5/2.5");
		assertEquals(0, in.what);
		GlobalContract.Enemies.Enemy enemy = (GlobalContract.Enemies.Enemy) in.obj;
		assertEquals("ALLa", enemy.getUuid());
		assertEquals(1.5, enemy.getLatitude(), 0);
		assertEquals(2.5, enemy.getLongitude(), 0);

		Message out = parse("5/ALLa");
		assertEquals(5, out.what);
		assertEquals("ALLa", out.obj);

		Message accepted = parse("99/Welcome");
		assertEquals(99, accepted.what);
		assertEquals("Welcome", accepted.obj);
	}

	@Test
	public void shotsAndAnswersParseBackFromTheirLines() throws Exception {
		Location location = new Location("gps");
		location.setLatitude(1.5);
		location.setLongitude(2.5);
		// A shot is written as 1/uuid/lat/lng/distance/angle, and the float angle prints as 180.0.
		String shotLine = new GlobalContract.Shoot("ALLa", location, 25, 180f).toString();
		assertEquals("1/ALLa/1.5/2.5/25/180.0\n", shotLine);
		Message shot = parse(shotLine.trim());
		assertEquals(1, shot.what);
		GlobalContract.Shoot shoot = (GlobalContract.Shoot) shot.obj;
		assertEquals("ALLa", shoot.getUuid());
		assertEquals(1.5, shoot.getLat(), 0);
		assertEquals(2.5, shoot.getLng(), 0);
		assertEquals(25, shoot.getWeaponDistance());
		assertEquals(180f, shoot.getAngle(), 0);

		// Codes 2 to 4 share the ShootResponse layout code/uuid/uuid2 and must each parse back to
		// the same code and both uuids.
		for (int code = 2; code <= 4; code++) {
			String answerLine = new GlobalContract.ShootResponse(code, "ALLa", "ALLb").toString();
			assertEquals(code + "/ALLa/ALLb\n", answerLine);
			Message answer = parse(answerLine.trim());
			assertEquals(code, answer.what);
			GlobalContract.ShootResponse response = (GlobalContract.ShootResponse) answer.obj;
			assertEquals(code, response.getCode());
			assertEquals("ALLa", response.getUuid());
			assertEquals("ALLb", response.getUuid2());
		}

		// Init writes the same leading 0 as an enemy line, with the extra field after the
		// coordinates.
		assertEquals("0/ALLa/1.5/2.5/h\n", new GlobalContract.Init("ALLa", location, "h").toString());
	}

	@Test
	public void lineWithTooFewFieldsThrows() throws Exception {
		try {
			// A shot line with three fields instead of six must throw IllegalArgumentException.
			parse("1/ALLa/1.5");
			fail();
		} catch (IllegalArgumentException e) {
			// the reading thread drops the line
		}
	}

	@Test
	public void enemiesRemoveAndUpdateLocation() {
		GlobalContract.Enemies enemies = new GlobalContract.Enemies();
		enemies.add(new GlobalContract.Enemies.Enemy("ALLa", 1, 1));
		// updateLocation moves a known uuid in place and adds an unknown one, giving 2 entries;
		// remove by uuid then leaves only ALLb.
		enemies.updateLocation(new GlobalContract.Enemies.Enemy("ALLa", 2, 3));
		enemies.updateLocation(new GlobalContract.Enemies.Enemy("ALLb", 4, 5));
		assertEquals(2, enemies.size());
		assertEquals(2, enemies.get(0).getLatitude(), 0);
		assertEquals(3, enemies.get(0).getLongitude(), 0);
		enemies.remove("ALLa");
		assertEquals(1, enemies.size());
		assertEquals("ALLb", enemies.get(0).getUuid());
	}
}
