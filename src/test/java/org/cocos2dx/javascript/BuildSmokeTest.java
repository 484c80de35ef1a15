package org.cocos2dx.javascript;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesAreFoundByName() {
        assertNotEquals(0, RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("app_name", "string", "com.solmetra.mobile.sdk"));
    }
}
