package com.alsavo.ecityshop;

import com.alsavo.ecityshop.ui.HomepagerActivity;
import com.alsavo.ecityshop.ui.main.LoginActivity;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Job A1: the launch through MyApplication and LoginActivity. */
public class LaunchTest extends JobsBase {

    @Test
    public void launchOfSignedInMerchantGoesHomeWithAccountFilledIn() throws Exception {
        signIn();
        SharedPloginUtils.putValue(RuntimeEnvironment.getApplication(), "user", "13800138000");
        SharedPloginUtils.putValue(RuntimeEnvironment.getApplication(), "password", "123456");
        LoginActivity login = open(LoginActivity.class, null);
        await(() -> login.isFinishing());
        assertEquals(HomepagerActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("13800138000", text(login, R.id.et_acount));
        assertEquals("123456", text(login, R.id.et_pwd));
    }
}
