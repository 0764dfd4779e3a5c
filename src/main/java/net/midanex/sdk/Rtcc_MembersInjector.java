/*
 * Dagger members injector for Rtcc. create() builds one around a provider, and each injectMembers
 * call takes a fresh value from that provider and hands it to the static setter.
 * DaggerRtccComponent skips the provider and calls the static setter itself with a newly
 * constructed repository.
 */
package net.midanex.sdk;

import com.lanmezo.analytics.AnalyticsRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Sets the package-private @Inject field of Rtcc, which is why it lives in Rtcc's package.
 */
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Rtcc_MembersInjector implements MembersInjector<Rtcc> {
  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public Rtcc_MembersInjector(Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  public static MembersInjector<Rtcc> create(
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new Rtcc_MembersInjector(analyticsRepositoryProvider);
  }

  @Override
  public void injectMembers(Rtcc instance) {
    // The provider is asked on every injection, so whether two Rtcc instances share a repository
    // depends only on what the provider returns.
    injectAnalyticsRepository(instance, analyticsRepositoryProvider.get());
  }

  @InjectedFieldSignature("net.midanex.sdk.Rtcc.analyticsRepository")
  public static void injectAnalyticsRepository(Rtcc instance,
      AnalyticsRepository analyticsRepository) {
    instance.analyticsRepository = analyticsRepository;
  }
}
