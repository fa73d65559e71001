package app.setup;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.hd.digdeep.restorepictures.R;
import com.mimevex.restorepicture.MyLocalNotificationWorker;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.billing.BillingConfig;
import app.billing.IabManager;
import app.billing2.PremiumManager;
import app.consent.ui.ConsentConfig;
import app.consent.ui.ConsentManager;

/**
 * Sets the app going: premium state, consent pages, billing and the hourly reminder. WorkManager is
 * configured on demand through Configuration.Provider, since the manifest is not merged.
 */
public class AppSetupApplication extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        PremiumManager.getInstance(this);

        ConsentConfig.Builder consent = new ConsentConfig.Builder();
        consent.policyUrl = getString(R.string.consent_policy_url);
        consent.eulaUrl = getString(R.string.consent_eula_url);
        ConsentManager.instance = new ConsentManager(this, new ConsentConfig(consent));

        BillingConfig billingConfig = new BillingConfig();
        billingConfig.skus = Arrays.asList(getResources().getStringArray(R.array.iab_skus));
        billingConfig.name = getString(R.string.iab_public_key);
        new IabManager(this, billingConfig);

        // Hourly, so a run lands in each of the reminder hours; an existing schedule is kept.
        PeriodicWorkRequest reminder =
                new PeriodicWorkRequest.Builder(MyLocalNotificationWorker.class, 1, TimeUnit.HOURS).build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("local_notification",
                ExistingPeriodicWorkPolicy.KEEP, reminder);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
