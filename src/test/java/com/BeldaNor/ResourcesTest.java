/*
 * Checks that each constant in the generated R class resolves to a resource with the same name and
 * type, and that their total stays fixed.
 */
package com.BeldaNor;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	// A missing or extra file shifts aapt's numbering, so a name would load another resource.
	@Test
	public void everyIdOfRNamesItsOwnResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int count = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field f : type.getDeclaredFields()) {
				// The message is the nested class's name, so a failure shows which resource type
				// broke.
				assertEquals(type.getSimpleName(), f.getName(), res.getResourceEntryName(f.getInt(null)));
				assertEquals(type.getSimpleName(), res.getResourceTypeName(f.getInt(null)));
				count++;
			}
		}
		// The total is kept as a sum of terms, so adding or removing any resource must change it.
		assertEquals(474 + 1 + 66 + 2, count);
	}
}
