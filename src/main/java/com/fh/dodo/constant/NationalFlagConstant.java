/*
 * Maps a region code string to the int identifier of a flag image in the app's drawable resources,
 * with a fallback image called special for anything it does not recognise. The single static
 * method does all the work: it rejects null or empty input first, presets the fallback, then uses
 * one exact-match string switch to overwrite it. The class holds no state, so calls are
 * independent and may come from any thread. Keys are mostly two uppercase letters in the style of
 * ISO 3166-1 alpha-2, plus a few longer keys such as subdivision codes and a four-letter key.
 */
package com.fh.dodo.constant;

import com.blankj.utilcode.util.EmptyUtils;
import com.fh.dodo.R;

/**
 * Acts only as a holder for the static lookup; it declares no fields and nothing here creates an
 * instance. The result is an R.drawable constant generated by the Android resource build, so each
 * case only compiles if an image with that resource name exists in the project.
 */
public class NationalFlagConstant {
    /**
     * Returns a drawable resource id for the given code and never throws for any String value,
     * including null. Matching is exact and case-sensitive: "us", " US" or "US " all miss every
     * case and yield R.drawable.special, so callers must pass trimmed uppercase codes to get a
     * real flag.
     */
    public static int res(String countryCode) {
        // Switching on a null String throws NullPointerException in Java, so this check must stay
        // ahead of the switch; EmptyUtils.isEmpty from the blankj utilcode library is true for
        // null and for a zero-length string.
        if (EmptyUtils.isEmpty(countryCode)) {
            // Empty input gets the same image as an unknown code, so a caller cannot tell "no code
            // given" from "code not in the table" by the return value alone.
            return R.drawable.special;
        }
        // The switch below has no default branch, so this preset is the only thing that gives
        // unmatched codes a value. Example: "ZZ" matches no case, nothing reassigns res, and the
        // method returns R.drawable.special.
        int res = R.drawable.special;
        // Every case ends in break. Without a break, control falls into the next case's
        // assignment; for example, if the break after "AD" were dropped, "AD" would run on into
        // the "AE" assignment and return R.drawable.ae instead of R.drawable.ad.
        switch (countryCode) {
            // Cases run roughly alphabetically by key, which matters only for readability; Java
            // forbids duplicate labels in one switch, so adding a key that already exists is a
            // compile error rather than a silent override.
            case "AD":
                res = R.drawable.ad;
                break;
            case "AE":
                res = R.drawable.ae;
                break;
            case "AF":
                res = R.drawable.af;
                break;
            case "AG":
                res = R.drawable.ag;
                break;
            case "AI":
                res = R.drawable.ai;
                break;
            case "AL":
                res = R.drawable.al;
                break;
            case "AM":
                res = R.drawable.am;
                break;
            // The first label uses the digit zero, not the letter O. The two labels are stacked
            // with no statement between them, so both "A0" and "AO" fall through to the same
            // assignment and return R.drawable.ao.
            case "A0":
            case "AO":
                res = R.drawable.ao;
                break;
            case "AR":
                res = R.drawable.ar;
                break;
            case "AS":
                res = R.drawable.as;
                break;
            case "AT":
                res = R.drawable.at;
                break;
            case "AU":
                res = R.drawable.au;
                break;
            case "AW":
                res = R.drawable.aw;
                break;
            case "AX":
                res = R.drawable.ax;
                break;
            case "AZ":
                res = R.drawable.az;
                break;

            // The blank line above only separates groups visually; the switch treats all labels as
            // one flat set, and the order of cases does not affect which one matches.
            case "BA":
                res = R.drawable.ba;
                break;
            case "BB":
                res = R.drawable.bb;
                break;
            case "BD":
                res = R.drawable.bd;
                break;
            case "BE":
                res = R.drawable.be;
                break;
            case "BF":
                res = R.drawable.bf;
                break;
            case "BG":
                res = R.drawable.bg;
                break;
            case "BH":
                res = R.drawable.bh;
                break;
            case "BI":
                res = R.drawable.bi;
                break;
            case "BJ":
                res = R.drawable.bj;
                break;
            case "BL":
                res = R.drawable.bl;
                break;
            case "BM":
                res = R.drawable.bm;
                break;
            case "BN":
                res = R.drawable.bn;
                break;
            case "BO":
                res = R.drawable.bo;
                break;
            case "BR":
                res = R.drawable.br;
                break;
            case "BS":
                res = R.drawable.bs;
                break;
            case "BT":
                res = R.drawable.bt;
                break;
            case "BV":
                res = R.drawable.bv;
                break;
            case "BW":
                res = R.drawable.bw;
                break;
            case "BY":
                res = R.drawable.by;
                break;
            case "BZ":
                res = R.drawable.bz;
                break;
            // Each resource name here is simply the lowercase form of its two-letter key, so "CA"
            // resolves to R.drawable.ca; this pattern is what lets a new flag be added by dropping
            // in a drawable and a matching case.
            case "CA":
                res = R.drawable.ca;
                break;
            case "CC":
                res = R.drawable.cc;
                break;
            case "CD":
                res = R.drawable.cd;
                break;
            case "CF":
                res = R.drawable.cf;
                break;
            case "CG":
                res = R.drawable.cg;
                break;
            case "CH":
                res = R.drawable.ch;
                break;
            case "CI":
                res = R.drawable.ci;
                break;
            case "CK":
                res = R.drawable.ck;
                break;
            case "CL":
                res = R.drawable.cl;
                break;
            case "CM":
                res = R.drawable.cm;
                break;
            case "CN":
                res = R.drawable.cn;
                break;
            case "CO":
                res = R.drawable.co;
                break;
            case "CR":
                res = R.drawable.cr;
                break;
            case "CU":
                res = R.drawable.cu;
                break;
            case "CV":
                res = R.drawable.cv;
                break;
            case "CW":
                res = R.drawable.cw;
                break;
            case "CX":
                res = R.drawable.cx;
                break;
            case "CY":
                res = R.drawable.cy;
                break;
            case "CZ":
                res = R.drawable.cz;
                break;
            case "DE":
                res = R.drawable.de;
                break;
            case "DJ":
                res = R.drawable.dj;
                break;
            case "DK":
                res = R.drawable.dk;
                break;
            case "DM":
                res = R.drawable.dm;
                break;
            // The resource for "DO" is named doo because Android resource names become Java field
            // names in R, and "do" is a reserved Java keyword that cannot be a field name; the
            // lowercase-key pattern breaks only here.
            case "DO":
                res = R.drawable.doo;
                break;
            case "DZ":
                res = R.drawable.dz;
                break;
            case "EC":
                res = R.drawable.ec;
                break;
            case "EE":
                res = R.drawable.ee;
                break;
            case "EG":
                res = R.drawable.eg;
                break;
            case "ER":
                res = R.drawable.er;
                break;
            case "ES":
                res = R.drawable.es;
                break;
            case "ET":
                res = R.drawable.et;
                break;
            // Keys are not limited to sovereign-country codes; any exact string listed as a label
            // is accepted, so "EU" resolves like any other entry.
            case "EU":
                res = R.drawable.eu;
                break;
            case "FI":
                res = R.drawable.fi;
                break;
            case "FJ":
                res = R.drawable.fj;
                break;
            case "FK":
                res = R.drawable.fk;
                break;
            case "FM":
                res = R.drawable.fm;
                break;
            case "FO":
                res = R.drawable.fo;
                break;
            case "FR":
                res = R.drawable.fr;
                break;
            case "GA":
                res = R.drawable.ga;
                break;
            // Plain "GB" has its own image, and the hyphenated "GB-..." keys below are separate
            // exact matches. A code such as "GB-ABC" that is not listed does not fall back to
            // R.drawable.gb; it matches nothing and returns R.drawable.special.
            case "GB":
                res = R.drawable.gb;
                break;
            // Hyphens are not allowed in Android resource names, so the hyphen in each subdivision
            // key becomes an underscore in the drawable name, turning "GB-ENG" into
            // R.drawable.gb_eng; the other GB subdivision keys below follow the same rule.
            case "GB-ENG":
                res = R.drawable.gb_eng;
                break;
            case "GB-NIR":
                res = R.drawable.gb_nir;
                break;
            case "GB-SCT":
                res = R.drawable.gb_sct;
                break;
            case "GB-WLS":
                res = R.drawable.gb_wls;
                break;
            // Key length is not checked anywhere, so five- and six-character keys like this one
            // are matched the same way as two-letter keys.
            case "GB-ZET":
                res = R.drawable.gb_zet;
                break;
            case "GD":
                res = R.drawable.gd;
                break;
            case "GE":
                res = R.drawable.ge;
                break;
            case "GF":
                res = R.drawable.gf;
                break;
            case "GG":
                res = R.drawable.gg;
                break;
            case "GH":
                res = R.drawable.gh;
                break;
            case "GI":
                res = R.drawable.gi;
                break;
            case "GL":
                res = R.drawable.gl;
                break;
            case "GM":
                res = R.drawable.gm;
                break;
            case "GN":
                res = R.drawable.gn;
                break;
            case "GP":
                res = R.drawable.gp;
                break;
            case "GQ":
                res = R.drawable.gq;
                break;
            case "GR":
                res = R.drawable.gr;
                break;
            case "GS":
                res = R.drawable.gs;
                break;
            case "GT":
                res = R.drawable.gt;
                break;
            case "GU":
                res = R.drawable.gu;
                break;
            case "GW":
                res = R.drawable.gw;
                break;
            case "GY":
                res = R.drawable.gy;
                break;
            case "HK":
                res = R.drawable.hk;
                break;
            case "HM":
                res = R.drawable.hm;
                break;
            case "HN":
                res = R.drawable.hn;
                break;
            case "HR":
                res = R.drawable.hr;
                break;
            case "HT":
                res = R.drawable.ht;
                break;
            case "HU":
                res = R.drawable.hu;
                break;
            case "ID":
                res = R.drawable.id;
                break;
            case "IE":
                res = R.drawable.ie;
                break;
            case "IL":
                res = R.drawable.il;
                break;
            case "IM":
                res = R.drawable.im;
                break;
            case "IN":
                res = R.drawable.in;
                break;
            case "IO":
                res = R.drawable.io;
                break;
            case "IQ":
                res = R.drawable.iq;
                break;
            case "IR":
                res = R.drawable.ir;
                break;
            case "IS":
                res = R.drawable.is;
                break;
            case "IT":
                res = R.drawable.it;
                break;
            case "JE":
                res = R.drawable.je;
                break;
            case "JM":
                res = R.drawable.jm;
                break;
            case "JO":
                res = R.drawable.jo;
                break;
            case "JP":
                res = R.drawable.jp;
                break;
            case "KE":
                res = R.drawable.ke;
                break;
            case "KG":
                res = R.drawable.kg;
                break;
            case "KH":
                res = R.drawable.kh;
                break;
            case "KI":
                res = R.drawable.ki;
                break;
            case "KM":
                res = R.drawable.km;
                break;
            case "KN":
                res = R.drawable.kn;
                break;
            case "KP":
                res = R.drawable.kp;
                break;
            case "KR":
                res = R.drawable.kr;
                break;
            case "KW":
                res = R.drawable.kw;
                break;
            case "KY":
                res = R.drawable.ky;
                break;
            case "KZ":
                res = R.drawable.kz;
                break;
            case "LA":
                res = R.drawable.la;
                break;
            case "LB":
                res = R.drawable.lb;
                break;
            case "LC":
                res = R.drawable.lc;
                break;
            // This four-letter key shows the lookup accepts arbitrary labels, not only region
            // codes; the same exact, case-sensitive match applies, so a lowercase "lgbt" would get
            // the fallback image.
            case "LGBT":
                res = R.drawable.lgbt;
                break;
            case "LI":
                res = R.drawable.li;
                break;
            case "LK":
                res = R.drawable.lk;
                break;
            case "LR":
                res = R.drawable.lr;
                break;
            case "LS":
                res = R.drawable.ls;
                break;
            case "LT":
                res = R.drawable.lt;
                break;
            case "LU":
                res = R.drawable.lu;
                break;
            case "LV":
                res = R.drawable.lv;
                break;
            case "LY":
                res = R.drawable.ly;
                break;
            case "MA":
                res = R.drawable.ma;
                break;
            case "MC":
                res = R.drawable.mc;
                break;
            case "MD":
                res = R.drawable.md;
                break;
            case "ME":
                res = R.drawable.me;
                break;
            case "MF":
                res = R.drawable.mf;
                break;
            case "MG":
                res = R.drawable.mg;
                break;
            case "MH":
                res = R.drawable.mh;
                break;
            case "MK":
                res = R.drawable.mk;
                break;
            case "ML":
                res = R.drawable.ml;
                break;
            case "MM":
                res = R.drawable.mm;
                break;
            case "MN":
                res = R.drawable.mn;
                break;
            case "MO":
                res = R.drawable.mo;
                break;
            case "MP":
                res = R.drawable.mp;
                break;
            case "MQ":
                res = R.drawable.mq;
                break;
            case "MR":
                res = R.drawable.mr;
                break;
            case "MS":
                res = R.drawable.ms;
                break;
            case "MT":
                res = R.drawable.mt;
                break;
            case "MU":
                res = R.drawable.mu;
                break;
            case "MV":
                res = R.drawable.mv;
                break;
            case "MW":
                res = R.drawable.mw;
                break;
            case "MX":
                res = R.drawable.mx;
                break;
            case "MY":
                res = R.drawable.my;
                break;
            case "MZ":
                res = R.drawable.mz;
                break;
            case "NA":
                res = R.drawable.na;
                break;
            case "NC":
                res = R.drawable.nc;
                break;
            case "NE":
                res = R.drawable.ne;
                break;
            case "NF":
                res = R.drawable.nf;
                break;
            case "NG":
                res = R.drawable.ng;
                break;
            case "NI":
                res = R.drawable.ni;
                break;
            case "NL":
                res = R.drawable.nl;
                break;
            case "NO":
                res = R.drawable.no;
                break;
            case "NP":
                res = R.drawable.np;
                break;
            case "NR":
                res = R.drawable.nr;
                break;
            case "NU":
                res = R.drawable.nu;
                break;
            case "NZ":
                res = R.drawable.nz;
                break;
            case "OM":
                res = R.drawable.om;
                break;
            case "PA":
                res = R.drawable.pa;
                break;
            case "PE":
                res = R.drawable.pe;
                break;
            case "PF":
                res = R.drawable.pf;
                break;
            case "PG":
                res = R.drawable.pg;
                break;
            case "PH":
                res = R.drawable.ph;
                break;
            case "PK":
                res = R.drawable.pk;
                break;
            case "PL":
                res = R.drawable.pl;
                break;
            case "PM":
                res = R.drawable.pm;
                break;
            case "PN":
                res = R.drawable.pn;
                break;
            case "PR":
                res = R.drawable.pr;
                break;
            case "PS":
                res = R.drawable.ps;
                break;
            case "PT":
                res = R.drawable.pt;
                break;
            case "PW":
                res = R.drawable.pw;
                break;
            case "PY":
                res = R.drawable.py;
                break;
            case "QA":
                res = R.drawable.qa;
                break;
            case "RE":
                res = R.drawable.re;
                break;
            case "RO":
                res = R.drawable.ro;
                break;
            case "RS":
                res = R.drawable.rs;
                break;
            case "RU":
                res = R.drawable.ru;
                break;
            case "RW":
                res = R.drawable.rw;
                break;
            case "SA":
                res = R.drawable.sa;
                break;
            case "SB":
                res = R.drawable.sb;
                break;
            case "SC":
                res = R.drawable.sc;
                break;
            case "SD":
                res = R.drawable.sd;
                break;
            case "SE":
                res = R.drawable.se;
                break;
            case "SG":
                res = R.drawable.sg;
                break;
            case "SH":
                res = R.drawable.sh;
                break;
            case "SI":
                res = R.drawable.si;
                break;
            case "SJ":
                res = R.drawable.sj;
                break;
            case "SK":
                res = R.drawable.sk;
                break;
            case "SL":
                res = R.drawable.sl;
                break;
            case "SM":
                res = R.drawable.sm;
                break;
            case "SN":
                res = R.drawable.sn;
                break;
            case "SO":
                res = R.drawable.so;
                break;
            case "SR":
                res = R.drawable.sr;
                break;
            case "SS":
                res = R.drawable.ss;
                break;
            case "ST":
                res = R.drawable.st;
                break;
            case "SV":
                res = R.drawable.sv;
                break;
            case "SX":
                res = R.drawable.sx;
                break;
            case "SY":
                res = R.drawable.sy;
                break;
            case "SZ":
                res = R.drawable.sz;
                break;
            case "TC":
                res = R.drawable.tc;
                break;
            case "TD":
                res = R.drawable.td;
                break;
            case "TF":
                res = R.drawable.tf;
                break;
            case "TG":
                res = R.drawable.tg;
                break;
            case "TH":
                res = R.drawable.th;
                break;
            case "TJ":
                res = R.drawable.tj;
                break;
            case "TK":
                res = R.drawable.tk;
                break;
            case "TL":
                res = R.drawable.tl;
                break;
            case "TM":
                res = R.drawable.tm;
                break;
            case "TN":
                res = R.drawable.tn;
                break;
            case "TO":
                res = R.drawable.to;
                break;
            case "TR":
                res = R.drawable.tr;
                break;
            case "TT":
                res = R.drawable.tt;
                break;
            case "TV":
                res = R.drawable.tv;
                break;
            case "TW":
                res = R.drawable.tw;
                break;
            case "TZ":
                res = R.drawable.tz;
                break;
            case "UA":
                res = R.drawable.ua;
                break;
            case "UG":
                res = R.drawable.ug;
                break;
            case "UM":
                res = R.drawable.um;
                break;
            // As with "GB", "US" and its hyphenated subdivision are separate labels; "US-TX" or
            // any other unlisted "US-" key returns R.drawable.special rather than the "US" flag.
            case "US":
                res = R.drawable.us;
                break;
            // Follows the same hyphen-to-underscore rule as the GB subdivisions: "US-CA" resolves
            // to R.drawable.us_ca.
            case "US-CA":
                res = R.drawable.us_ca;
                break;
            case "UY":
                res = R.drawable.uy;
                break;
            case "UZ":
                res = R.drawable.uz;
                break;
            case "VA":
                res = R.drawable.va;
                break;
            case "VC":
                res = R.drawable.vc;
                break;
            case "VE":
                res = R.drawable.ve;
                break;
            case "VG":
                res = R.drawable.vg;
                break;
            case "VI":
                res = R.drawable.vi;
                break;
            case "VN":
                res = R.drawable.vn;
                break;
            case "VU":
                res = R.drawable.vu;
                break;
            case "WF":
                res = R.drawable.wf;
                break;
            case "WS":
                res = R.drawable.ws;
                break;
            // Like every other key, this one needs a drawable with the matching lowercase name to
            // exist; removing that image would make this case fail to compile.
            case "XK":
                res = R.drawable.xk;
                break;
            case "YE":
                res = R.drawable.ye;
                break;
            case "YT":
                res = R.drawable.yt;
                break;
            case "ZA":
                res = R.drawable.za;
                break;
            case "ZM":
                res = R.drawable.zm;
                break;
            // Last label in the switch; a new key added after it still needs its own break, or any
            // later case added below would run too and overwrite res.
            case "ZW":
                res = R.drawable.zw;
                break;
        }
        // At this point res holds either the matched flag or the preset fallback, so the method
        // always returns a valid drawable id and never returns zero or a sentinel value.
        return res;
    }
}
