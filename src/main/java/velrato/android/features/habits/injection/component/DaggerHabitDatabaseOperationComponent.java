/*
 * Builds object graphs for habit database work by hand: each provide method creates new objects,
 * fills their public fields, and takes an Android context and the ResourceRetriever from the
 * wrapped ApplicationComponent. Nothing is cached, so every call to provideUserDetails yields a
 * new UserDetails with its own WeightConverter, and provideRunBeforeEachApiRequest ends up holding
 * six separate UserDetails objects. Each value taken from the application component goes through
 * Objects.requireNonNull, so a null there stops the build with a NullPointerException carrying
 * Dagger's message.
 */
package velrato.android.features.habits.injection.component;

import android.content.Context;

import dagger.internal.DaggerGenerated;

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor;
import velrato.android.common.data.api.RunBeforeEachApiRequest;
import velrato.android.common.data.api.UserCredentialsProvider;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.resource.ResourceRetriever;

import java.util.Objects;

@DaggerGenerated
public final class DaggerHabitDatabaseOperationComponent implements HabitDatabaseOperationComponent {

    /**
     * Parent component supplying contexts and the resource retriever; it is set once, in the
     * private constructor, and read by every provide method.
     */
    public final ApplicationComponent applicationComponent;

    private DaggerHabitDatabaseOperationComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    /**
     * Uses getAppContext, while provideClubFeatures and provideRunBeforeEachApiRequest use
     * getContext, so the two kinds of object may hold different Context objects.
     */
    public final UserDetails provideUserDetails() {
        UserDetails userDetails = new UserDetails();

        Context androidContext = applicationComponent.getAppContext();
        // Fails at once if the parent returns null, so no UserDetails is ever built with a null
        // context.
        Objects.requireNonNull(androidContext, "Cannot return null from a non-@Nullable component method");
        userDetails.context = androidContext;

        ResourceRetriever resourceRetriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(resourceRetriever, "Cannot return null from a non-@Nullable component method");
        userDetails.resourceRetriever = resourceRetriever;

        userDetails.weightConverter = new WeightConverter();

        return userDetails;
    }

    public final ClubFeatures provideClubFeatures() {
        ClubFeatures clubFeatures = new ClubFeatures();

        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        clubFeatures.context = context;

        // The nested call gives each ClubFeatures its own UserDetails rather than sharing the one
        // a caller may already hold.
        clubFeatures.userDetails = provideUserDetails();

        return clubFeatures;
    }

    /**
     * Assembles the chain RunBeforeEachApiRequest → FirebaseAnalyticsInteractor →
     * GoalRetrieveInteractor → ClubGoalRepository → ClubGoalMapper, filling each level before
     * attaching it to its parent.
     */
    public final RunBeforeEachApiRequest provideRunBeforeEachApiRequest() {
        RunBeforeEachApiRequest runBeforeEachApiRequest = new RunBeforeEachApiRequest();

        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        // The analytics interactor takes the context in its constructor; its other dependencies
        // are assigned to fields afterwards.
        FirebaseAnalyticsInteractor firebaseAnalyticsInteractor = new FirebaseAnalyticsInteractor(context);
        firebaseAnalyticsInteractor.userDetails = provideUserDetails();
        firebaseAnalyticsInteractor.clubFeatures = provideClubFeatures();

        GoalRetrieveInteractor goalRetrieveInteractor = new GoalRetrieveInteractor();
        ResourceRetriever resourceRetriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(resourceRetriever, "Cannot return null from a non-@Nullable component method");
        goalRetrieveInteractor.resourceRetriever = resourceRetriever;
        // The repository and its mapper each receive a separate UserDetails, since each
        // provideUserDetails call constructs a new one.
        ClubGoalRepository clubGoalRepository = new ClubGoalRepository();
        ClubGoalMapper clubGoalMapper = new ClubGoalMapper();
        clubGoalMapper.userDetails = provideUserDetails();
        clubGoalRepository.clubGoalMapper = clubGoalMapper;
        clubGoalRepository.userDetails = provideUserDetails();
        goalRetrieveInteractor.clubGoalRepository = clubGoalRepository;
        goalRetrieveInteractor.clubFeatures = provideClubFeatures();

        firebaseAnalyticsInteractor.goalRetrieveInteractor = goalRetrieveInteractor;

        runBeforeEachApiRequest.firebaseAnalyticsInteractor = firebaseAnalyticsInteractor;
        runBeforeEachApiRequest.userDetails = provideUserDetails();
        return runBeforeEachApiRequest;
    }

    /**
     * Uses getAppContext, like provideUserDetails, and checks it for null before storing it.
     */
    public final UserCredentialsProvider provideUserCredentialsProvider() {
        UserCredentialsProvider userCredentialsProvider = new UserCredentialsProvider();
        userCredentialsProvider.userDetails = provideUserDetails();

        Context context = applicationComponent.getAppContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        userCredentialsProvider.context = context;

        return userCredentialsProvider;
    }

    public static final class Builder {
        /**
         * Public and null until a caller assigns it.
         */
        public ApplicationComponent applicationComponent;

        public Builder() {
        }
    }
}
