-- Builds SOS.sqlite, the database packaged with the app and copied on first start:
--   rm -f SOS.sqlite && sqlite3 SOS.sqlite < SOS.sql
-- Column order matters: the code reads ZCOMPANY, ZCUSTOMCOMPANY, ZEMBASSY, ZGEGEVENS and
-- ZUSERCOMPANIES by column index. Categories: 1 car damage, 3 GSM block, 4 card block, 5 health,
-- 6 travel, 7 breakdown. ZSENDLOCATION: 0 dial, 1 options, 2 options (call only).
PRAGMA user_version = 3;

CREATE TABLE ZCOMPANY (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZSENDLOCATION INTEGER,
  ZID INTEGER, ZSELECTED INTEGER, ZCATEGORY INTEGER, ZUPDATEDATE TIMESTAMP, ZCREATEDATE TIMESTAMP,
  ZINSURANCE VARCHAR, ZTEL VARCHAR, ZNAME VARCHAR);
CREATE TABLE ZCUSTOMCOMPANY (Z_PK INTEGER PRIMARY KEY, ZCATEGORY INTEGER, ZTEL VARCHAR, ZNAME VARCHAR);
CREATE TABLE ZEMBASSY (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZID INTEGER,
  ZSELECTED INTEGER, ZCREATEDATE TIMESTAMP, ZUPDATEDATE TIMESTAMP, ZCOUNTRYDUTCH VARCHAR,
  ZADDRESS VARCHAR, ZCOUNTRYENGLISH VARCHAR, ZFIRESTATION VARCHAR, ZPOLICE VARCHAR,
  ZCOUNTRYCODE VARCHAR, ZNAME VARCHAR, ZTEL VARCHAR, ZAMBULANCE VARCHAR);
CREATE TABLE ZGEGEVENS (FIRSTNAME VARCHAR, SURNAME VARCHAR, GENDER VARCHAR, EMAIL VARCHAR,
  PHONE VARCHAR, EMAILOPT VARCHAR, CONTACTHOME VARCHAR, HOMETEL VARCHAR, DRNAME VARCHAR,
  DRTEL VARCHAR, DENTISTNAME VARCHAR, DENTISTTEL VARCHAR, FREETEXT VARCHAR, KENTEKEN VARCHAR);
CREATE TABLE ZUSERCOMPANIES (ZCATEGORY INTEGER, ZISCUSTOM INTEGER NOT NULL DEFAULT 0,
  CUSTOMTEL VARCHAR, SOCIETY VARCHAR, POLICE VARCHAR, ZCOMPANY_PK VARCHAR);

INSERT INTO ZCOMPANY VALUES
 (1, 1, 1, 0, 1, 0, 7, 378691200, 378691200, 'Autopech', '', '<CUSTOM>'),
 (2, 1, 1, 1, 2, 0, 7, 378691200, 378691200, 'Autopech', '31883001100', 'ANWB'),
 (3, 1, 1, 1, 3, 0, 7, 378691200, 378691200, 'Autopech', '31883002200', 'Route Mobiel'),
 (4, 1, 1, 2, 4, 0, 7, 378691200, 378691200, 'Autopech', '31553003300', 'Centraal Beheer'),
 (5, 1, 1, 0, 5, 0, 7, 378691200, 378691200, 'Autopech', '31503004400', 'Univé'),
 (6, 1, 1, 1, 6, 0, 7, 378691200, 378691200, 'Autopech', '31205005500', 'Alphabet'),
 (7, 1, 1, 0, 7, 0, 7, 378691200, 378691200, 'Autopech', '', 'Verzekering afsluiten'),
 (8, 1, 1, 0, 8, 0, 1, 378691200, 378691200, 'Autoschade', '', '<CUSTOM>'),
 (9, 1, 1, 1, 9, 0, 1, 378691200, 378691200, 'Autoschade', '31553003301', 'Centraal Beheer'),
 (10, 1, 1, 2, 10, 0, 1, 378691200, 378691200, 'Autoschade', '31205946002', 'Delta Lloyd'),
 (11, 1, 1, 1, 11, 0, 1, 378691200, 378691200, 'Autoschade', '31888006003', 'Ditzo'),
 (12, 1, 1, 0, 12, 0, 1, 378691200, 378691200, 'Autoschade', '31503004401', 'Univé'),
 (13, 1, 1, 0, 13, 0, 6, 378691200, 378691200, 'Reis', '', '<CUSTOM>'),
 (14, 1, 1, 0, 14, 0, 6, 378691200, 378691200, 'Reis', '', 'Verzekering afsluiten'),
 (15, 1, 1, 1, 15, 0, 6, 378691200, 378691200, 'Reis', '31205927777', 'Mondial Assistance'),
 (16, 1, 1, 2, 16, 0, 6, 378691200, 378691200, 'Reis', '31204088888', 'Columbus Direct'),
 (17, 1, 1, 0, 17, 0, 6, 378691200, 378691200, 'Reis', '31503004402', 'Univé'),
 (18, 1, 1, 0, 18, 0, 5, 378691200, 378691200, 'Zorg', '', '<CUSTOM>'),
 (19, 1, 1, 1, 19, 0, 5, 378691200, 378691200, 'Zorg', '31765244444', 'CZ'),
 (20, 1, 1, 1, 20, 0, 5, 378691200, 378691200, 'Zorg', '31715655555', 'Zilveren Kruis Achmea'),
 (21, 1, 1, 2, 21, 0, 5, 378691200, 378691200, 'Zorg', '31582911111', 'De Friesland Zorgverzekeraar'),
 (22, 1, 1, 0, 22, 0, 5, 378691200, 378691200, 'Zorg', '31534888888', 'Menzis'),
 (23, 1, 1, 0, 23, 0, 3, 378691200, 378691200, 'GSM', '31800123400', 'KPN'),
 (24, 1, 1, 0, 24, 0, 3, 378691200, 378691200, 'GSM', '31654500100', 'Vodafone'),
 (25, 1, 1, 0, 25, 0, 3, 378691200, 378691200, 'GSM', '31624001200', 'T-Mobile'),
 (26, 1, 1, 0, 26, 0, 4, 378691200, 378691200, 'Pas', '31205629100', 'ABN AMRO'),
 (27, 1, 1, 0, 27, 0, 4, 378691200, 378691200, 'Pas', '31205638800', 'ING'),
 (28, 1, 1, 0, 28, 0, 4, 378691200, 378691200, 'Pas', '31887226767', 'Rabobank');

INSERT INTO ZEMBASSY VALUES
 (1, 2, 1, 1, 0, 378691200, 378691200, 'Nederland', 'Ministerie van Buitenlandse Zaken, Rijnstraat 8, 2515 XP Den Haag', 'Netherlands', '112', '112', 'NL', 'Ministerie van Buitenlandse Zaken', '31703486486', '112'),
 (2, 2, 1, 2, 0, 378691200, 378691200, 'België', 'Kortenberglaan 4-10, 1040 Brussel', 'Belgium', '100', '101', 'BE', 'Nederlandse ambassade Brussel', '3226791711', '100'),
 (3, 2, 1, 3, 0, 378691200, 378691200, 'Duitsland', 'Klosterstraße 50, 10179 Berlijn', 'Germany', '112', '110', 'DE', 'Nederlandse ambassade Berlijn', '4930209560', '112'),
 (4, 2, 1, 4, 0, 378691200, 378691200, 'Frankrijk', '7-9 Rue Eblé, 75007 Parijs', 'France', '18', '17', 'FR', 'Nederlandse ambassade Parijs', '33140623300', '15'),
 (5, 2, 1, 5, 0, 378691200, 378691200, 'Spanje', 'Paseo de la Castellana 259-D, 28046 Madrid', 'Spain', '080', '091', 'ES', 'Nederlandse ambassade Madrid', '34913537500', '061'),
 (6, 2, 1, 6, 0, 378691200, 378691200, 'Italië', 'Via Michele Mercati 8, 00197 Rome', 'Italy', '115', '113', 'IT', 'Nederlandse ambassade Rome', '3906322861', '118'),
 (7, 2, 1, 7, 0, 378691200, 378691200, 'Oostenrijk', 'Opernring 5, 1010 Wenen', 'Austria', '122', '133', 'AT', 'Nederlandse ambassade Wenen', '431589390', '144'),
 (8, 2, 1, 8, 0, 378691200, 378691200, 'Zwitserland', 'Seftigenstrasse 7, 3007 Bern', 'Switzerland', '118', '117', 'CH', 'Nederlandse ambassade Bern', '41313508700', '144'),
 (9, 2, 1, 9, 0, 378691200, 378691200, 'Verenigd Koninkrijk', '38 Hyde Park Gate, Londen SW7 5DP', 'United Kingdom', '999', '999', 'GB', 'Nederlandse ambassade Londen', '442075903200', '999'),
 (10, 2, 1, 10, 0, 378691200, 378691200, 'Verenigde Staten', '4200 Linnean Avenue NW, Washington DC 20008', 'United States', '911', '911', 'US', 'Nederlandse ambassade Washington', '18779885377', '911'),
 (11, 2, 1, 11, 0, 378691200, 378691200, 'Turkije', 'Hollanda Caddesi 5, 06550 Ankara', 'Turkey', '110', '155', 'TR', 'Nederlandse ambassade Ankara', '903124091800', '112'),
 (12, 2, 1, 12, 0, 378691200, 378691200, 'Griekenland', 'Vasileos Konstantinou 5-7, 10674 Athene', 'Greece', '199', '100', 'GR', 'Nederlandse ambassade Athene', '302107254900', '166'),
 (13, 2, 1, 13, 0, 378691200, 378691200, 'Dominicaanse Republiek', 'Max Henríquez Ureña 50, Santo Domingo', 'Dominican Republic', '911', '911', 'DO', 'Nederlandse ambassade Santo Domingo', '18092621900', '911'),
 (14, 2, 1, 14, 0, 378691200, 378691200, 'Thailand', '15 Soi Tonson, Ploenchit Road, 10330 Bangkok', 'Thailand', '199', '191', 'TH', 'Nederlandse ambassade Bangkok', '6623095200', '1669');

INSERT INTO ZGEGEVENS (FIRSTNAME) VALUES (NULL);
INSERT INTO ZUSERCOMPANIES (ZCATEGORY, ZISCUSTOM) VALUES (1, 0), (5, 0), (6, 0), (7, 0);
