package stubserver;

/** The areas of the stub server; each registers its routes. */
final class Apis {
    private Apis() {
    }

    static void registerAll(Router r) {
        ControlApi.register(r);
        AccountApi.register(r);
        RidesApi.register(r);
        PartnerApi.register(r);
        ReservationsApi.register(r);
        MainPageApi.register(r);
        GoogleApi.register(r);
        OffersApi.register(r);
        StaticMapApi.register(r);
        RideStepsApi.register(r);
        DirectionsApi.register(r);
        PaymentApi.register(r);
        ZonesApi.register(r);
        ReportsApi.register(r);
        PositionApi.register(r);
        LogsApi.register(r);
        MessagingApi.register(r);
        ProfileApi.register(r);
    }
}
