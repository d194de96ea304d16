package velrato.android.common.injection.component;

import velrato.android.common.domain.db.navigationitem.operation.InsertNavigationItems;
import velrato.android.common.domain.db.user.operation.InsertUser;

/** Injects the database operations that need collaborators of their own. */
public interface DatabaseComponent {
  void inject(InsertUser insertUser);

  void inject(InsertNavigationItems insertNavigationItems);
}
