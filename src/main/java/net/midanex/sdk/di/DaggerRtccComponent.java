package net.midanex.sdk.di;

import com.lanmezo.analytics.AnalyticsRepository;

import dagger.internal.DaggerGenerated;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.Rtcc_MembersInjector;

/**
 * The SDK's component: AnalyticsRepository has an @Inject constructor without dependencies, so
 * each injection gets a new one.
 */
@DaggerGenerated
public final class DaggerRtccComponent {
  private DaggerRtccComponent() {
  }

  public static RtccComponent create() {
    return new RtccComponentImpl();
  }

  private static final class RtccComponentImpl implements RtccComponent {
    private RtccComponentImpl() {
    }

    @Override
    public void inject(Rtcc rtcc) {
      injectRtcc(rtcc);
    }

    private Rtcc injectRtcc(Rtcc instance) {
      Rtcc_MembersInjector.injectAnalyticsRepository(instance, new AnalyticsRepository());
      return instance;
    }
  }
}
