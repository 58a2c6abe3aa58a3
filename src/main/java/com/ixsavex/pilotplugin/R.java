package com.ixsavex.pilotplugin;

public final class R {
    private R() {}

    public static final class string {
        public static int apri_in_pilot = 2131624219;
        public static int apro_in_pilot = 2131624220;
        public static int cabina_non_aperta = 2131624299;
        public static int codice_non_valido = 2131624532;
        public static int codice_suggerimento = 2131624533;
        public static int collega = 2131624534;
        public static int collega_dove = 2131624535;
        public static int diag_bat_assente = 2131624598;
        public static int diag_bat_carica = 2131624599;
        public static int diag_bat_cicli = 2131624600;
        public static int diag_bat_collegata = 2131624601;
        public static int diag_bat_fw = 2131624602;
        public static int diag_bat_seriale = 2131624603;
        public static int diag_bat_temp = 2131624604;
        public static int diag_collegato = 2131624605;
        public static int diag_fw_fc = 2131624606;
        public static int diag_fw_prodotto = 2131624607;
        public static int diag_home = 2131624608;
        public static int diag_home_set = 2131624609;
        public static int diag_lettura = 2131624610;
        public static int diag_posizione = 2131624611;
        public static int diag_prodotto = 2131624612;
        public static int diag_rc_batteria = 2131624613;
        public static int diag_rc_fw = 2131624614;
        public static int diag_rc_seriale = 2131624615;
        public static int diag_sat = 2131624616;
        public static int diag_segnale = 2131624617;
        public static int diag_seriale = 2131624618;
        public static int diagnosi = 2131624619;
        public static int dji_open_pilot_plugin_description = 2131625126;
        public static int dji_open_pilot_plugin_developer = 2131625127;
        public static int dji_open_pilot_plugin_name = 2131625128;
        public static int finestra_titolo = 2131627367;
        public static int non_collegato = 2131638848;
        public static int pilot_assente = 2131639140;
        public static int pilot_in_avvio = 2131639148;
        public static int pilot_non_compatibile = 2131639149;
        public static int rete_assente = 2131639684;
        public static int scollega = 2131639824;
        public static int sdk_errore = 2131639827;
        public static int sdk_registrato = 2131639828;
        public static int stato_account = 2131641610;
        public static int stato_pilot = 2131641611;
        public static int stato_sdk = 2131641612;
        public static int stato_titolo = 2131641613;
        public static int torna_al_plugin = 2131642172;
        public static int torna_al_volo = 2131642173;

        private string() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;

        private mipmap() {}
    }

    public static final class xml {
        public static int dji_open_pilot_plugin = 2131820545;

        private xml() {}
    }
}
