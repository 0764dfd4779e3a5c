/*
 * Assembles the media capture object graph and injects a view model factory into
 * MediaCaptureFragment. The builder gathers the outer components and module, and the
 * implementation's initialize step wires providers in dependency order. Context and media
 * repository come through adapters over the outer components, five module values are derived from
 * the context, and all of them feed the MediaCaptureRepository provider. Module-backed providers
 * are wrapped in DoubleCheck, so each value is made once per component, while the use case and
 * view model factory are rebuilt on every inject call.
 */
package com.lanmezo.mediacapture.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.mediacapture.domain.MediaCaptureUseCase;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment_MembersInjector;
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel;
import com.lanmezo.mediacapture.repo.MediaCaptureRepository;
import com.lanmezo.mediacapture.repo.converter.VideoConverter;
import com.lanmezo.mediacapture.repo.di.RepositoryModule;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetCacheDirFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetContentResolverFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetMediaCaptureRepositoryFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetStorageDirFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetVideoConverterFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_ProvidesExecutorFactory;
import com.lanmezo.pratik.repositories.media.MediaRepository;
import com.lanmezo.pratik.repositories.media.di.MediaComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Component for media capture. It needs the LanmeZo and media components from outside; the
 * repository module is optional and falls back to a default instance.
 */
@DaggerGenerated
public final class DaggerMediaCaptureComponent {
  private DaggerMediaCaptureComponent() {
  }

  /**
   * Only a builder is offered, since two outer components must be supplied before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private RepositoryModule repositoryModule;

    private LanmeZoComponent lanmeZoComponent;

    private MediaComponent mediaComponent;

    private Builder() {
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      // Each setter rejects null at once with NullPointerException; calling one again replaces the
      // stored value.
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    public Builder mediaComponent(MediaComponent mediaComponent) {
      this.mediaComponent = Preconditions.checkNotNull(mediaComponent);
      return this;
    }

    public MediaCaptureComponent build() {
      // The default module is stored in the builder, so a later build() on the same builder reuses
      // that instance.
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      // A missing outer component fails here with IllegalStateException naming its class, before
      // any provider is wired.
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      Preconditions.checkBuilderRequirement(mediaComponent, MediaComponent.class);
      return new MediaCaptureComponentImpl(repositoryModule, lanmeZoComponent, mediaComponent);
    }
  }

  public static final class MediaCaptureComponentImpl implements MediaCaptureComponent {
    private final MediaCaptureComponentImpl mediaCaptureComponentImpl = this;

    private Provider<MediaRepository> mediaRepositoryProvider;

    private Provider<ContentResolver> getContentResolverProvider;

    private Provider<Context> contextProvider;

    private Provider<Executor> providesExecutorProvider;

    private Provider<File> getCacheDirProvider;

    private Provider<File> getStorageDirProvider;

    private Provider<VideoConverter> getVideoConverterProvider;

    private Provider<MediaCaptureRepository> getMediaCaptureRepositoryProvider;

    private MediaCaptureComponentImpl(RepositoryModule repositoryModuleParam,
        LanmeZoComponent lanmeZoComponentParam, MediaComponent mediaComponentParam) {
      initialize(repositoryModuleParam, lanmeZoComponentParam, mediaComponentParam);
    }

    private void initialize(final RepositoryModule repositoryModuleParam,
        final LanmeZoComponent lanmeZoComponentParam, final MediaComponent mediaComponentParam) {
      // These two adapters are not cached; each get() asks the outer component again, but they are
      // only read by the cached providers below.
      this.mediaRepositoryProvider = new MediaRepositoryProvider(mediaComponentParam);
      this.contextProvider = new ContextProvider(lanmeZoComponentParam);
      // Order matters: each factory captures the current value of contextProvider, so it must be
      // assigned first or the factory would hold null.
      this.getContentResolverProvider = DoubleCheck.provider(RepositoryModule_GetContentResolverFactory.create(repositoryModuleParam, contextProvider));
      this.providesExecutorProvider = DoubleCheck.provider(RepositoryModule_ProvidesExecutorFactory.create(repositoryModuleParam, contextProvider));
      this.getCacheDirProvider = DoubleCheck.provider(RepositoryModule_GetCacheDirFactory.create(repositoryModuleParam, contextProvider));
      this.getStorageDirProvider = DoubleCheck.provider(RepositoryModule_GetStorageDirFactory.create(repositoryModuleParam, contextProvider));
      this.getVideoConverterProvider = DoubleCheck.provider(RepositoryModule_GetVideoConverterFactory.create(repositoryModuleParam, contextProvider));
      // Needs all seven providers above already assigned; the repository and everything it pulls
      // in are built on the first get() and reused after that.
      this.getMediaCaptureRepositoryProvider = DoubleCheck.provider(RepositoryModule_GetMediaCaptureRepositoryFactory.create(repositoryModuleParam, mediaRepositoryProvider, getContentResolverProvider, contextProvider, providesExecutorProvider, getCacheDirProvider, getStorageDirProvider, getVideoConverterProvider));
    }

    private MediaCaptureFragment injectMediaCaptureFragment(MediaCaptureFragment instance) {
      // Each injection builds a new factory and use case, yet all of them wrap the one cached
      // repository.
      MediaCaptureFragment_MembersInjector.injectViewModelFactory(instance, mediaCaptureViewModelFactory());
      return instance;
    }

    @Override
    public void inject(MediaCaptureFragment mediaCaptureFragment) {
      injectMediaCaptureFragment(mediaCaptureFragment);
    }

    private MediaCaptureUseCase mediaCaptureUseCase() {
      // The first call here triggers construction of the content resolver, executor, directories
      // and converter through the repository provider.
      return new MediaCaptureUseCase(getMediaCaptureRepositoryProvider.get());
    }

    private MediaCaptureViewModel.Factory mediaCaptureViewModelFactory() {
      return new MediaCaptureViewModel.Factory(mediaCaptureUseCase());
    }

    /**
     * Adapts the media component's repository accessor to a Provider.
     */
    public static final class MediaRepositoryProvider implements Provider<MediaRepository> {
      private final MediaComponent mediaComponent;

      public MediaRepositoryProvider(MediaComponent mediaComponent) {
        this.mediaComponent = mediaComponent;
      }

      @Override
      public MediaRepository get() {
        // A null repository from the media component throws NullPointerException at lookup rather
        // than where it is used.
        return Preconditions.checkNotNullFromComponent(mediaComponent.mediaRepository());
      }
    }

    /**
     * Adapts the LanmeZo component's context accessor to a Provider read by all six module
     * factories.
     */
    public static final class ContextProvider implements Provider<Context> {
      private final LanmeZoComponent lanmeZoComponent;

      public ContextProvider(LanmeZoComponent lanmeZoComponent) {
        this.lanmeZoComponent = lanmeZoComponent;
      }

      @Override
      public Context get() {
        // A null context from the LanmeZo component fails at this point, not later when it is
        // used.
        return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
      }
    }
  }
}
