/*
 * Injects the band's call receiver, notification listener, reminder service and JStyleService from
 * the application component. The Builder requires a non-null ApplicationComponent and build wraps
 * it in a component that creates one MembersGraph. Each inject overload hands its target to that
 * graph, which fills the target's @Inject fields.
 */
package velrato.android.features.zallafen.injection.component;

import k5.JStyleService;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.injection.component.MembersGraph;
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.ZallaFenGoReminderService;
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.receiver.call.ZallaFenGoIncomingCallReceiver;
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.receiver.notification.ZallaFenGoIncomingNotificationListenerService;

/**
 * The receivers' graph has no module of its own: the context, the device and the reminder
 * settings all come from the application graph and the classes' own @Inject constructors.
 */
@DaggerGenerated
public final class DaggerZallaFenGoReceiverComponent implements ZallaFenGoReceiverComponent {
  public final ApplicationComponent commonComponent;

  public final MembersGraph graph;

  public DaggerZallaFenGoReceiverComponent(ApplicationComponent commonComponent) {
    this.commonComponent = commonComponent;
    // One graph per component, shared by every inject call.
    this.graph = new MembersGraph(commonComponent);
  }

  /**
   * Returns a fresh builder each time; nothing is cached between builds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * All four overloads differ only in parameter type and delegate the same way.
   */
  @Override
  public void inject(ZallaFenGoIncomingCallReceiver receiver) {
    graph.injectMembers(receiver);
  }

  @Override
  public void inject(ZallaFenGoIncomingNotificationListenerService service) {
    graph.injectMembers(service);
  }

  @Override
  public void inject(ZallaFenGoReminderService service) {
    graph.injectMembers(service);
  }

  @Override
  public void inject(JStyleService service) {
    graph.injectMembers(service);
  }

  public static final class Builder {
    public ApplicationComponent commonComponent;

    public Builder() {
    }

    /**
     * checkNotNull throws at once, so a null component fails here rather than at build time.
     */
    public Builder commonComponent(ApplicationComponent commonComponent) {
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }

    public ZallaFenGoReceiverComponent build() {
      // Throws IllegalStateException if commonComponent was never set.
      Preconditions.checkBuilderRequirement(commonComponent, ApplicationComponent.class);
      return new DaggerZallaFenGoReceiverComponent(commonComponent);
    }
  }
}
