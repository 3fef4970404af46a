package com.talsatix.streetglobalfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatix.streetglobalfight.menu.SwitchFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Phone phone;

	@After
	public void tearDown() throws Exception {
		phone.close();
	}

	@Test
	public void startJoinsTheServerAndOpensTheCameraPage() throws Exception {
		phone = Phone.withServer();
		try (Phone.Player other = new Phone.Player()) {
			other.send("0/ALLother/48.8567/2.3522/1");
			assertNotNull(other.await("99/"));
			MainActivity main = phone.start();
			assertEquals("0/" + Phone.UUID + "/" + Phone.LAT + "/" + Phone.LNG, other.await("0/"));

			ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
			assertEquals(4, drawer.getAdapter().getCount());
			assertEquals("Map", ((TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.menu_lateral_title)).getText().toString());
			SwitchFragment pager = (SwitchFragment) main.findViewById(R.id.content_frame);
			assertEquals(0, pager.getCurrentItem());
			assertEquals("Gun", ((TextView) main.findViewById(R.id.infoview_weapon)).getText().toString());
			assertEquals("25m", ((TextView) main.findViewById(R.id.infoview_distance)).getText().toString());
			Phone.waitFor(() -> main.getApp().getEnemiesCount() == 1);
		}
	}
}
