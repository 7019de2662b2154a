/*
 * Gets one piece of text to translate and keeps a single TranslationJob for it. On a first launch,
 * onCreate redeems the "token" extra, loads the saved settings from private preferences or falls
 * back to defaults, and builds either a working job or a failed job. Later instances created by
 * configuration changes reuse that job. Each onResume acts only on a READY job: it shows the
 * confirm prompt if the job is unconfirmed, or else calls translate. The job is cancelled only
 * when the activity is destroyed for good, not when it is recreated.
 */
package io.github.quadarex.taplusbridge.translation;

import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.DispatchSupplier;
import unnamed.TranslateIntents;
import unnamed.TranslationConfig;
import unnamed.TranslationJob;
import unnamed.TranslationState;
import unnamed.TranslationTokens;
import unnamed.TranslatorSource;

/**
 * Translates text redeemed from a one-shot token. The job is handed back through
 * onRetainCustomNonConfigurationInstance so it survives configuration changes.
 */
public final class TranslationActivity extends ComponentActivity {
    /**
     * Set once at the end of onCreate. Every other method reads it through the Kotlin
     * uninitialized-property check, so it must be assigned before any of them runs.
     */
    public TranslationJob job;

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // The next instance picks this job up again through getLastCustomNonConfigurationInstance
        // in onCreate.
        return job;
    }

    /**
     * Used after the text has been handed to the translator app, so the job stops here and the
     * screen closes.
     */
    public final void cancelJob() {
        job.cancel();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object custom = getLastCustomNonConfigurationInstance();
        // Null on a first launch, and also any retained object that is not a TranslationJob, means
        // a new job has to be built.
        TranslationJob restored = custom instanceof TranslationJob ? (TranslationJob) custom : null;
        if (restored == null) {
            try {
                // A null bundle, a missing "text" entry or a RuntimeException thrown anywhere in
                // this block all end in a failed job rather than a crash.
                BaseBundle bundle = TranslationTokens.fetchTranslation(this, getIntent().getStringExtra("token"));
                if (bundle == null) {
                    restored = TranslationJob.failedJob();
                } else {
                    String text = bundle.getString("text");
                    if (text == null) {
                        restored = TranslationJob.failedJob();
                    } else {
                        // Mode 0 is Context.MODE_PRIVATE.
                        SharedPreferences preferences = getSharedPreferences("translation_private", 0);
                        TranslationConfig settings;
                        // A missing key uses the defaults, and stored JSON that fails to parse
                        // with a RuntimeException falls back to them as well.
                        if (!preferences.contains("settings")) {
                            settings = TranslationConfig.defaultConfig();
                        } else {
                            try {
                                settings = TranslationConfig.fromJson(preferences.getString("settings", null));
                            } catch (RuntimeException exception) {
                                settings = TranslationConfig.defaultConfig();
                            }
                        }
                        // Runs on the stored settings and on the defaults alike, and before the
                        // mode check below.
                        settings.validate();
                        // NATIVE mode, blank text and text longer than 32768 chars all produce a
                        // failed job. The job checks with case 13 that the settings of the source
                        // are still these before it translates.
                        if (settings.mode != TranslatorSource.NATIVE && !StringsKt.isBlank(text) && text.length() <= 32768) {
                            // The supplier gets the application context rather than this activity,
                            // so the retained job holds no reference to an instance that a
                            // configuration change destroys.
                            restored = new TranslationJob(settings, text, new DispatchSupplier(getApplicationContext(), settings, bundle.getString("source"), 13));
                        } else {
                            restored = TranslationJob.failedJob();
                        }
                    }
                }
            } catch (RuntimeException exception) {
                restored = TranslationJob.failedJob();
            }
        }

        job = restored;
        TranslationScreen.install(this);
    }

    @Override
    public final void onDestroy() {
        // During a configuration change the job keeps running for the next instance. Only a final
        // destroy cancels it.
        if (!this.isChangingConfigurations()) {
            TranslationJob job = this.job;
            if (job == null) {
                Intrinsics.throwUninitializedPropertyAccessException("job");
                throw null;
            }
            job.cancel();
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        TranslationJob job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
            throw null;
        } else if ((TranslationState) job.state.getValue() == TranslationState.READY) {
            TranslationJob job2 = this.job;
            if (job2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("job");
                throw null;
            } else if (!job2.isConfirmed()) {
                TranslationJob job3 = this.job;
                if (job3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("job");
                    throw null;
                } else {
                    job3.showPrompt();
                }
            } else {
                translate();
            }
        }
    }

    /**
     * Runs a confirmed job: APP mode hands the text to the translator app and closes, the other
     * modes start the job here. The confirm prompt calls it too.
     */
    public final void translate() {
        TranslationJob job4 = this.job;
        if (job4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
            throw null;
        } else if (job4.settings.mode == TranslatorSource.APP) {
            TranslationJob job5 = this.job;
            if (job5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("job");
                throw null;
            } else {
                // LOADING is set before the translator app is started, so the screen shows loading
                // while the hand-off runs.
                job5.state.setValue(TranslationState.LOADING);

                try {
                    TranslationJob job6 = this.job;
                    if (job6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("job");
                        throw null;
                    } else {
                        startActivity(TranslateIntents.buildTranslateIntent(job6.settings, this, job6.text));
                        // This line is reached only if startActivity did not throw. The job is
                        // then cancelled and this activity closes, and the translator app takes
                        // over.
                        this.cancelJob();
                    }
                } catch (RuntimeException exception) {
                    TranslationJob job7 = this.job;
                    if (job7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("job");
                        throw null;
                    } else {
                        // Failing to build or start the intent, for example an
                        // ActivityNotFoundException, keeps this activity open in APP_ERROR with a
                        // message, so the user can pick another translator.
                        job7.state.setValue(TranslationState.APP_ERROR);
                        TranslationJob job8 = this.job;
                        if (job8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("job");
                            throw null;
                        } else {
                            job8.message.setValue("本机翻译应用当前不可用，请检查应用或重新选择");
                        }
                    }
                }
            }
        } else {
            TranslationJob job9 = this.job;
            if (job9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("job");
                throw null;
            } else {
                job9.start();
            }
        }
    }
}
